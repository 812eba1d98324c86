/*
 * Declares a service that refuses binding: onBind returns null, and it overrides nothing else.
 */
package com.sytelix.mainmma;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class BackgroundBroadcastService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
