/*
 * Reuses TextBooksFragment's web page screen by putting User.map_url into its "url" argument.
 */
package com.sytelix.mainmma;

import android.os.Bundle;

// the venue map page
public class LocationFragment extends TextBooksFragment {

    public LocationFragment() {
        Bundle data = new Bundle();
        data.putString("url", User.map_url);
        setArguments(data);
    }
}
