/*
 * Broadcast receiver whose onReceive reads the RESPONSE_STRING string extra from each incoming
 * intent.
 */
package com.sytelix.mainmma;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WebRequestReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        intent.getStringExtra("RESPONSE_STRING");
    }
}
