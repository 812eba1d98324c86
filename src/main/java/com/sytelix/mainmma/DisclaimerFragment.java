/*
 * Shows the static disclaimer layout; the fragment keeps no state and adds no behavior.
 */
package com.sytelix.mainmma;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DisclaimerFragment extends Fragment {

    public DisclaimerFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_disclaimer, container, false);
    }
}
