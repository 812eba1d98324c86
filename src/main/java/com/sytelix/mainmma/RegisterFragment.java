/*
 * Opens User.register_url in TextBooksFragment's web view, setting it as the "url" argument in the
 * constructor.
 */
package com.sytelix.mainmma;

import android.os.Bundle;

// the conference registration page
public class RegisterFragment extends TextBooksFragment {

    public RegisterFragment() {
        Bundle data = new Bundle();
        data.putString("url", User.register_url);
        setArguments(data);
    }
}
