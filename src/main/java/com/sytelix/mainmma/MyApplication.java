/*
 * Initializes the Account Kit SDK when the application process starts, before any activity runs.
 */
package com.sytelix.mainmma;

import android.app.Application;

import com.facebook.accountkit.AccountKit;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AccountKit.initialize(getApplicationContext());
    }
}
