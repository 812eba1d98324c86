/*
 * Shows the signed-in member's name, email and member ID on the check-in screen, asking
 * SplashActivity.getLogedInID for the User each time the view is created.
 */
package com.sytelix.mainmma;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class CheckInFragment extends Fragment {

    Context mContext;

    public CheckInFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_check_in, container, false);
        // The activity is the context handed to getLogedInID to look up the signed-in member.
        mContext = getActivity();

        // the signed-in member, shown at the registration desk
        SplashActivity splashActivity = new SplashActivity();
        // One returned User fills all three text views; the ID is an int joined after its label,
        // so 42 shows as "Member ID: 42".
        User user = splashActivity.getLogedInID(mContext);

        ((TextView) v.findViewById(R.id.check_in_name_tv)).setText(user.getUserName());
        ((TextView) v.findViewById(R.id.check_in_email_tv)).setText(user.getUserEmail());
        ((TextView) v.findViewById(R.id.check_in_id_tv)).setText("Member ID: " + user.getUserId());
        return v;
    }
}
