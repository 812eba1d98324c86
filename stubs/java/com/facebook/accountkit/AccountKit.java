/*
 * Stand-in for Facebook's Account Kit, a sign-in service that is not rebuilt here.
 * MyApplication only initializes it; members sign in through SignInActivity.
 */
package com.facebook.accountkit;

import android.content.Context;

public final class AccountKit {

    private AccountKit() {
    }

    public static void initialize(Context context) {
    }
}
