/*
 * Landing screen with three tiles and a two-icon footer, each of which puts a different fragment
 * into the activity's content container. The discussions tile first checks the logged-in user's
 * profile and either opens EditProfileActivity or shows DiscussionListFragment. The chat and video
 * tiles add their fragments to the back stack. The footer icons use an icon font and switch to the
 * home or contact fragment without a back stack entry.
 */
package com.sytelix.mainmma;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LearningFragment extends Fragment {

    public LearningFragment() {
        // Required empty public constructor
    }


    Context mContext;

    TextView mHomeFooterButtonIcon;
    TextView mContactFooterButtonIcon;
    TextView mJournalsFooterButtonIcon;

    TextView mAboutFooterButtonIcon;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v= inflater.inflate(R.layout.fragment_learning, container, false);

        // The host activity is cached for checkForProfile and the footer font lookup, so it is
        // valid only while the fragment is attached.
        mContext = getActivity();

        LinearLayout mDiscussionButton = (LinearLayout) v.findViewById(R.id.discussions_layout);
        LinearLayout mChatButton = (LinearLayout) v.findViewById(R.id.chat_layout);
        LinearLayout mVideosButton = (LinearLayout) v.findViewById(R.id.diff_diagnosis_layout);

        mDiscussionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Discussions are not opened directly; checkForProfile chooses between editing the
                // profile and the discussion list.
                checkForProfile(mContext);


            }
        });

        mChatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                DoctorsDirectoryFragment cFragment = new DoctorsDirectoryFragment();
                FragmentManager fragmentManager = getFragmentManager();


                FragmentTransaction ft  = fragmentManager.beginTransaction();




                ft.addToBackStack("chat");
                // The container id belongs to HomeAcivity's layout, so this fragment only works
                // when hosted in that activity.
                ft.replace(R.id.content_home_acivity, cFragment);
                ft.commit();


            }
        });

        mVideosButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                YoutubeFragment cFragment = new YoutubeFragment();
                FragmentManager fragmentManager = getFragmentManager();

                FragmentTransaction ft  = fragmentManager.beginTransaction();


                ft.addToBackStack("yout");
                ft.replace(R.id.content_home_acivity, cFragment);
                ft.commit();


            }
        });

        inializeFooter(v);

        return v;

    }

    private void inializeFooter(View v){

        mHomeFooterButtonIcon = (TextView)v.findViewById(R.id.home_icon_footer_view);
        mContactFooterButtonIcon = (TextView)v.findViewById(R.id.contact_icon_footer_view);

        // The footer TextViews hold glyph characters that render as icons only once this font is
        // applied. The application context is passed so the typeface lookup does not hold on to
        // the activity.
        Typeface iconFont = FontManager.getTypeface(mContext.getApplicationContext(), "fontawesome-webfont.ttf");

        mHomeFooterButtonIcon.setTypeface(iconFont);
        mContactFooterButtonIcon.setTypeface(iconFont);


        mHomeFooterButtonIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MainFragment cFragment = new MainFragment();
                FragmentManager fragmentManager = getFragmentManager();

                FragmentTransaction ft  = fragmentManager.beginTransaction();

                // Footer navigation adds no back stack entry, so Back pops whatever transaction
                // was recorded before rather than returning here.
                ft.replace(R.id.content_home_acivity, cFragment);
                ft.commit();
            }
        });

        mContactFooterButtonIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ContactFragment cFragment = new ContactFragment();
                FragmentManager fragmentManager = getFragmentManager();

                FragmentTransaction ft  = fragmentManager.beginTransaction();

                ft.replace(R.id.content_home_acivity, cFragment);
                ft.commit();
            }
        });



    }

    /**
     * Reads the stored logged-in user through a helper on a new SplashActivity object. A
     * speciality that is null, empty or "-1" counts as unset, and the user is sent to
     * EditProfileActivity with registered 0, the user type and the User object. Otherwise
     * DiscussionListFragment replaces the content with a "post" back stack entry.
     */
    private void checkForProfile(Context context){

        SplashActivity splashActivity = new SplashActivity();
        User user = splashActivity.getLogedInID(context);
        // The null test comes first so the two equals calls never run on a null speciality.
        if(user.getSpeciality() == null || user.getSpeciality().equals("") || user.getSpeciality().equals("-1")){
            Intent editProfileIntent = new Intent(mContext,EditProfileActivity.class);
            // NEW_TASK and CLEAR_TOP start the profile editor so that activities above an existing
            // instance are cleared instead of stacking another copy.
            editProfileIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);

            editProfileIntent.putExtra("registered", 0);
            editProfileIntent.putExtra("type", user.getUserType());
            editProfileIntent.putExtra("object",user);
            startActivity(editProfileIntent);
        } else{

            DiscussionListFragment cFragment = new DiscussionListFragment();
            FragmentManager fragmentManager = getFragmentManager();


            FragmentTransaction ft  = fragmentManager.beginTransaction();
            ft.replace(R.id.content_home_acivity, cFragment);


            ft.addToBackStack("post");
            ft.commit();

        }

    }





}
