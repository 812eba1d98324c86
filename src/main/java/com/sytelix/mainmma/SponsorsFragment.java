/*
 * Shows the sponsors layout and makes the sponsor image open the sponsor's website in whichever
 * app handles web links.
 */
package com.sytelix.mainmma;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class SponsorsFragment extends Fragment {

    Context mContext;

    public SponsorsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sponsors, container, false);
        // The activity is kept as the context used to start the browser intent.
        mContext = getActivity();

        ImageView getz = (ImageView) v.findViewById(R.id.getz);
        // An ACTION_VIEW intent with an https Uri lets the system choose a browser; with no app
        // able to handle it, startActivity throws ActivityNotFoundException.
        getz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://sponsor.example"));
                mContext.startActivity(intent);
            }
        });
        return v;
    }
}
