/*
 * Builds a venue screen with three parts. A slider auto-cycles through four drawables, an image
 * opens an external https page through an ACTION_VIEW intent, and a button swaps LocationFragment
 * into the host container. onCreateView must store the hosting activity in mContext before calling
 * setimage, because every slide and the image click use it. onStop halts the slider's
 * auto-cycling.
 */
package com.sytelix.mainmma;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

public class VenueeFragment extends Fragment {

    /**
     * Holds the SliderLayout despite its name. setimage appends slides to it, so it must be
     * assigned before the first setimage call.
     */
    SliderLayout mImageView;
    Context mContext;
    Button getdirec;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_venuee, container, false);
        mImageView = (SliderLayout) v.findViewById(R.id.post_image_view);

        mContext = getActivity();



            // Slides appear in the order these calls add them.
            setimage(R.drawable.v);
            setimage(R.drawable.vv);
            setimage(R.drawable.v_three);
            setimage(R.drawable.v_four);


        ImageView getz = (ImageView)v.findViewById(R.id.getz);
        getz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // Leaves the choice of app to the system. If no installed activity can handle the
                // URI, startActivity throws ActivityNotFoundException.
                intent.setData(Uri.parse("https://sponsor.example"));
                mContext.startActivity(intent);
            }
        });



        Button direction_btn = (Button) v.findViewById(R.id.direction_btn);
        direction_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LocationFragment cFragment = new LocationFragment();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                // Adding the transaction to the back stack lets Back restore this fragment after
                // LocationFragment replaces it in content_home_acivity.
                ft.addToBackStack("Home Activity");
                ft.replace(R.id.content_home_acivity, cFragment);
                ft.commit();
            }
        });

        mImageView.setPresetTransformer(SliderLayout.Transformer.DepthPage);
        mImageView.setCustomAnimation(new DescriptionAnimation());
        // 30000 ms, or 30 seconds, is passed as the slider's duration.
        mImageView.setDuration(30000);
        mImageView.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return v;
    }

    /**
     * Wraps one drawable id in a TextSliderView scaled with Fit, attaches a click listener that
     * does nothing, and appends the slide after any added earlier.
     */
    private void setimage(int picId) {
        TextSliderView textSliderView = new TextSliderView(mContext);
        textSliderView
                .image(picId)
                .setScaleType(BaseSliderView.ScaleType.Fit);

        textSliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
            @Override
            public void onSliderClick(BaseSliderView slider) {

            }
        });

        // attach the drawable id as extra information
        textSliderView.bundle(new Bundle());
        textSliderView.getBundle()
                .putInt("extra", picId);

        mImageView.addSlider(textSliderView);
    }

    @Override
    public void onStop() {
        // Stops auto-cycling before the superclass call, so the slider no longer advances while
        // the fragment is stopped.
        mImageView.stopAutoCycle();
        super.onStop();
    }


}
