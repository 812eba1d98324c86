/*
 * Shows a fixed list of conference sessions in a ListView and opens an external web page when the
 * image with id getz is tapped. onCreateView builds the titles in display order and hands them to
 * HighlightsDataAdapter with a row layout, and the click listener uses the host activity saved in
 * mContext. A progress dialog is also prepared here but not shown. The static helper sizes any
 * ListView to the full height of its rows, and notifyAlert shows a one-button message dialog.
 */
package com.sytelix.mainmma;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import java.util.ArrayList;

public class HighlightsFragment extends Fragment {

    public HighlightsFragment() {
        // Required empty public constructor
    }

    Context mContext;

    ScrollView scrollView;
    ListView mSessionListView;
    ArrayList<String> mSessionsList;
    HighlightsDataAdapter mSessionDataAdapter;
    String JSON_STRING = "";
    ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_highlights, container, false);

        // The host activity is cached here and reused by the dialog, the adapter and the click
        // listener, so it is only valid while the fragment is attached.
        mContext = getActivity();
        mSessionListView = (ListView)v.findViewById(R.id.listview_online_members);

        scrollView = (ScrollView)v.findViewById(R.id.scroll);
        mSessionsList = new ArrayList<String>();


        // Entries that start with a dash hold the theme of the session title just before them. The
        // adapter receives them in this order, so the list order is also the on-screen order.
        mSessionsList.add("Plenary Lecture");
        mSessionsList.add("Hand and Micro-reconstructive surgery");
        mSessionsList.add("-Theme - Hand injury in the community");
        mSessionsList.add("Spine Trauma");
        mSessionsList.add("-Theme-Outcome based treatment pathway from primary care to specific care");
        mSessionsList.add("Free paper");
        mSessionsList.add("Complex Proximal Femoral Fractures");
        mSessionsList.add("-Theme-Is it still challenging in practice – Salvage or Replace?");
        mSessionsList.add("Foot and Ankle Fractures");
        mSessionsList.add("-Theme-How to preserve painless motion in treatment design?");
        mSessionsList.add("Arthroscopy and Sport");
        mSessionsList.add("Orthopedic Oncology");
        mSessionsList.add("-Theme-Rational practice of malignant tumors in different clinical settings");
        mSessionsList.add("Musculoskeletal Infections");
        mSessionsList.add("-Theme-Prevention and control for orthopaedic infection with emerging new paradigm");
        mSessionsList.add("Total Joint Replacement Surgery (Hip and Knee)");
        mSessionsList.add("-Theme-When and How?");
        mSessionsList.add("Osteoarthritis symposium ");
        mSessionsList.add("-Theme-Biologically preservative approach in osteoarthritis ");
        mSessionsList.add("Pediatric Orthopaedics");
        mSessionsList.add("-Theme-Fundamental principle of pediatric fractures");
        mSessionsList.add("Scientific paper award section");
        mSessionsList.add("Medtronic spine Workshop");
        mSessionsList.add("Case Discussion");


        // Both cancel flags are off, so neither the back key nor a touch outside closes the
        // dialog; code that shows it must also dismiss it.
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("Processing");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);


        ImageView getz = (ImageView)v.findViewById(R.id.getz);

        // ACTION_VIEW with an https URI lets the system pick an app that can open web pages; if
        // none is installed, startActivity throws ActivityNotFoundException.
        getz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://sponsor.example"));
                mContext.startActivity(intent);
            }
        });




        // The adapter is given the same list instance, so any later change to mSessionsList has to
        // be followed by notifyDataSetChanged to appear on screen.
        mSessionDataAdapter = new HighlightsDataAdapter(mContext,R.layout.online_members_list_row, mSessionsList);
        mSessionListView.setAdapter(mSessionDataAdapter);

        return v;
    }




    /**
     * Makes a ListView tall enough to show every row at once, for example inside a ScrollView. It
     * measures each row, sums the heights and adds one divider between each pair of rows. Example:
     * 3 rows of 40 px with a 2 px divider give 120 + 2 × 2 = 124 px.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter there is nothing to measure, so the current height is left as it is.
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        // The spec is built from the list's current width, which is 0 if the list has not been
        // laid out yet.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row is passed back as the convertView, so the adapter may recycle one
            // view for every row; only its measured height is read before it is reused.
            view = listAdapter.getView(i, view, listView);
            if (i == 0) {
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // Measuring with an UNSPECIFIED height lets each row report its full natural height.
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The rows are separated by count − 1 dividers, so that many divider heights are added to
        // the summed row heights.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    private void notifyAlert(String message) {

        final AlertDialog.Builder notifyAlert = new AlertDialog.Builder(mContext);
        notifyAlert.setMessage(message);
        // The listener body is empty; the dialog closes on its own when the button is pressed, so
        // OK only dismisses it.
        notifyAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        notifyAlert.show();
    }

}
