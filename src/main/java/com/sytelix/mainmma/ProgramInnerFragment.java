/*
 * Presents a menu of five buttons, each of which opens TextBooksFragment with its own fixed page
 * address under the key "url", the same key PrepareListFragment uses. Every button builds a new
 * fragment and bundle per click, replaces the shared content container, and adds the transaction
 * to the back stack as "prog", so Back returns to this menu. A separate image opens a web address
 * in whatever app the system picks to view it.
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

import com.daimajia.slider.library.SliderLayout;

public class ProgramInnerFragment extends Fragment {
    Context mContext;
    SliderLayout mImageView;
    public ProgramInnerFragment() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_program_inner, container,false);
        mContext=getActivity();
        // p1 to p5 map in order to the pages program_a to program_e in the handlers below; the ids
        // must exist in fragment_program_inner, or the listener calls fail.
        Button p1=(Button)v.findViewById(R.id.program_a);
        Button p2=(Button)v.findViewById(R.id.program_b);
        Button p3=(Button)v.findViewById(R.id.program_c);
        Button p4=(Button)v.findViewById(R.id.program_d);
        Button p5=(Button)v.findViewById(R.id.program_e);

        // A new fragment and bundle are created on every click, so repeated taps never share
        // argument state.
        p1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextBooksFragment cFragment=new TextBooksFragment();
                Bundle data=new Bundle();
                data.putString("url","http://content.example/program_a.htm");
                cFragment.setArguments(data);
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.content_home_acivity, cFragment);
                // Because all five buttons use the back stack name "prog", Back from any opened
                // page pops to this menu.
                ft.addToBackStack("prog");
                ft.commit();
            }
        });
        p2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextBooksFragment cFragment=new TextBooksFragment();
                Bundle data=new Bundle();
                data.putString("url","http://content.example/program_b.htm");
                cFragment.setArguments(data);
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.content_home_acivity, cFragment);
                ft.addToBackStack("prog");
                ft.commit();
            }
        });
        p3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextBooksFragment cFragment=new TextBooksFragment();
                Bundle data=new Bundle();
                data.putString("url","http://content.example/program_c.htm");
                cFragment.setArguments(data);
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.content_home_acivity, cFragment);
                ft.addToBackStack("prog");
                ft.commit();
            }
        });
        p4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextBooksFragment cFragment=new TextBooksFragment();
                Bundle data=new Bundle();
                data.putString("url","http://content.example/program_d.htm");
                cFragment.setArguments(data);
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.content_home_acivity, cFragment);
                ft.addToBackStack("prog");
                ft.commit();
            }
        });
        p5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextBooksFragment cFragment=new TextBooksFragment();
                Bundle data=new Bundle();
                data.putString("url","http://content.example/program_e.htm");
                cFragment.setArguments(data);
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.content_home_acivity, cFragment);
                ft.addToBackStack("prog");
                ft.commit();
            }
        });
        ImageView getz=(ImageView) v.findViewById(R.id.getz);
        getz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW with an https URI lets the system choose a handler, usually a
                // browser; startActivity throws ActivityNotFoundException if no app can handle it.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://company.example"));
                // Started from the activity context, so no NEW_TASK flag is needed and the viewer
                // opens on top of the current task.
                mContext.startActivity(intent);
            }
        });
        return v;
    }
}
