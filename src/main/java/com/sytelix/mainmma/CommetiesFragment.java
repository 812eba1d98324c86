/*
 * Shows the members of one committee, chosen with six tab-like text views, in a list filled from a
 * server. Each tab click recolors the tabs, stores the chosen committee name in mCommittee and
 * starts a new AsyncGetMembers task; one task also runs when the view is first created. The task
 * POSTs that name as a form field, reads the whole response off the UI thread, then on the UI
 * thread parses a "server_response" JSON array into User objects. Those objects replace the
 * contents of the list the adapter was built on, and the adapter is told to refresh. A shared
 * non-cancelable progress dialog covers each fetch, and a failed request or bad JSON ends in an
 * alert.
 */
package com.sytelix.mainmma;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommetiesFragment extends Fragment {
    Context mContext;
    ListView mMemberListView;
    /**
     * The same list instance is handed to the adapter, so onPostExecute clears and refills it in
     * place instead of assigning a new list; notifyDataSetChanged then shows the new rows.
     */
    ArrayList<User> mMembersList;
    CommetiesDataAdapter mMemberDataAdapter;
    ProgressDialog progressDialog;
    ScrollView scrollView;

    /**
     * Holds each response line as doInBackground reads it, written from the background thread;
     * after the read loop ends it is null.
     */
    String JSON_STRING = "";
    /**
     * Posted to the server as the "committee" field; doInBackground reads it when the request is
     * built, so the value used is whichever set method ran last before then.
     */
    String mCommittee = "";
    public CommetiesFragment() {
        // Required empty public constructor
    }

    TextView mOrganizingButton;
    TextView mExhibitionButton;
    TextView mAcadButton;
    TextView mFuncButton;
    TextView mCredButton;
    TextView mFinanButton;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_commeties, container, false);
        mContext = getActivity();
        mMemberListView = (ListView) v.findViewById(R.id.listview_online_members);
        scrollView = (ScrollView) v.findViewById(R.id.scroll);
        mMembersList = new ArrayList<>();
        // Only the committee is set here; setOrganizing is not called, so the tab text colors stay
        // as inflated until the first click.
        mCommittee = "Organizing";
        // Neither back nor an outside touch can close it, so it stays up until onPostExecute
        // dismisses it.
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("Processing");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        mOrganizingButton = (TextView) v.findViewById(R.id.newest_discussion_button);
        mExhibitionButton = (TextView) v.findViewById(R.id.most_exe_button);
        mAcadButton = (TextView) v.findViewById(R.id.acadi_button);
        mFuncButton = (TextView) v.findViewById(R.id.funct_button);
        mCredButton = (TextView) v.findViewById(R.id.credi_button);
        mFinanButton = (TextView) v.findViewById(R.id.fanan_button);

        mMemberDataAdapter = new CommetiesDataAdapter(mContext, R.layout.online_members_list_row, mMembersList);
        mMemberListView.setAdapter(mMemberDataAdapter);

        // First fetch, for the "Organizing" committee set above.
        new AsyncGetMembers().execute();

        // In every tab listener the set method must run before execute, because the new task reads
        // mCommittee for its request.
        mOrganizingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOrganizing();
                new AsyncGetMembers().execute();
            }
        });

        mExhibitionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setExhibition();
                new AsyncGetMembers().execute();
            }
        });
        mAcadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAcad();
                new AsyncGetMembers().execute();
            }
        });
        mFuncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFun();
                new AsyncGetMembers().execute();
            }
        });
        mCredButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCred();
                new AsyncGetMembers().execute();
            }
        });
        mFinanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFinan();
                new AsyncGetMembers().execute();
            }
        });

        ImageView getz = (ImageView) v.findViewById(R.id.getz);
        getz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent getzintent = new Intent();
                getzintent.setAction(Intent.ACTION_VIEW);
                getzintent.setData(Uri.parse("https://sponsor.example"));
                // mContext is the hosting activity, so startActivity needs no new-task flag.
                mContext.startActivity(getzintent);//opens the sponsor's website in the browser
            }
        });
        return v;
    }

    /**
     * Each of the six set methods recolors all six tabs, so exactly one is white and the rest
     * black, and stores the exact committee string the server receives.
     */
    private void setOrganizing() {
        mOrganizingButton.setTextColor(Color.parseColor("#FFFFFF"));
        mExhibitionButton.setTextColor(Color.parseColor("#000000"));
        mAcadButton.setTextColor(Color.parseColor("#000000"));
        mFuncButton.setTextColor(Color.parseColor("#000000"));
        mCredButton.setTextColor(Color.parseColor("#000000"));
        mFinanButton.setTextColor(Color.parseColor("#000000"));
        mCommittee = "Organizing";
    }

    private void setExhibition() {
        mOrganizingButton.setTextColor(Color.parseColor("#000000"));
        mExhibitionButton.setTextColor(Color.parseColor("#FFFFFF"));
        mAcadButton.setTextColor(Color.parseColor("#000000"));
        mFuncButton.setTextColor(Color.parseColor("#000000"));
        mCredButton.setTextColor(Color.parseColor("#000000"));
        mFinanButton.setTextColor(Color.parseColor("#000000"));
        mCommittee = "Exhibition";
    }

    private void setAcad() {
        mOrganizingButton.setTextColor(Color.parseColor("#000000"));
        mExhibitionButton.setTextColor(Color.parseColor("#000000"));
        mAcadButton.setTextColor(Color.parseColor("#FFFFFF"));
        mFuncButton.setTextColor(Color.parseColor("#000000"));
        mCredButton.setTextColor(Color.parseColor("#000000"));
        mFinanButton.setTextColor(Color.parseColor("#000000"));
        mCommittee = "Academic";
    }

    private void setFun() {
        mOrganizingButton.setTextColor(Color.parseColor("#000000"));
        mExhibitionButton.setTextColor(Color.parseColor("#000000"));
        mAcadButton.setTextColor(Color.parseColor("#000000"));
        mFuncButton.setTextColor(Color.parseColor("#FFFFFF"));
        mCredButton.setTextColor(Color.parseColor("#000000"));
        mFinanButton.setTextColor(Color.parseColor("#000000"));
        mCommittee = "Functional";
    }

    private void setCred() {
        mOrganizingButton.setTextColor(Color.parseColor("#000000"));
        mExhibitionButton.setTextColor(Color.parseColor("#000000"));
        mAcadButton.setTextColor(Color.parseColor("#000000"));
        mFuncButton.setTextColor(Color.parseColor("#000000"));
        mCredButton.setTextColor(Color.parseColor("#FFFFFF"));
        mFinanButton.setTextColor(Color.parseColor("#000000"));
        mCommittee = "Credential";
    }

    private void setFinan() {
        mOrganizingButton.setTextColor(Color.parseColor("#000000"));
        mExhibitionButton.setTextColor(Color.parseColor("#000000"));
        mAcadButton.setTextColor(Color.parseColor("#000000"));
        mFuncButton.setTextColor(Color.parseColor("#000000"));
        mCredButton.setTextColor(Color.parseColor("#000000"));
        mFinanButton.setTextColor(Color.parseColor("#FFFFFF"));
        mCommittee = "Financial";
    }


    /**
     * Measures every row the adapter produces and sets the list's height to their sum plus the
     * dividers between them. This lets all rows show at once, for example inside a ScrollView.
     * Example: 3 rows of 100 px with a 2 px divider give 300 + 2 * (3 - 1) = 304.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            // nothing to do
            return;
        }

        int totalHeight = 0;
        // The width value is the list's current width, but UNSPECIFIED mode lets rows measure to
        // whatever width they want.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                View.MeasureSpec.UNSPECIFIED);

        // set listview item width
        View listItem = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            // The previous row is passed back as the convertView, so the adapter may return the
            // same view again; each view is measured before the next call, so the sum stays
            // correct.
            listItem = adapter.getView(i, listItem, listView);

            if (i == 0)
                listItem.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }

        // apply the summed item and divider heights to the list view
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Shows a message with a single OK button; the listener is empty because the button already
     * dismisses the dialog by default.
     */
    private void notifyAlert(String message) {
        AlertDialog.Builder notifyAlert = new AlertDialog.Builder(mContext);
        notifyAlert.setMessage(message);
        notifyAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        notifyAlert.show();
    }

    /**
     * An AsyncTask instance can be executed only once, hence a new instance per click. Several can
     * run at the same time, and each one refills mMembersList when it finishes, so the last to
     * finish decides what is shown.
     */
    class AsyncGetMembers extends AsyncTask<String, Integer, String> {

        /**
         * Set true in onPreExecute and false in onCancelled; doInBackground checks it once, before
         * starting the request.
         */
        boolean running;

        @Override
        protected void onPreExecute() {
            // Show the progress dialog
            running = true;
            // The check keeps overlapping tasks from showing the shared dialog twice.
            if(!progressDialog.isShowing())
                progressDialog.show();
        }

        @Override
        protected String doInBackground(String... arg0) {

            if(running) {
                HttpURLConnection httpURLConnection = null;
                try {
                    // The request body is a single form field, e.g. "committee=Organizing", with
                    // the name URL-encoded as UTF-8.
                    URL url = new URL("http://mma.example/get_commities.php");

                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setDoInput(true);
                    // The body is fully written and closed before getInputStream, which sends the
                    // request and waits for the response.
                    OutputStream outputStream = httpURLConnection.getOutputStream();
                    BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                    String data_String = URLEncoder.encode("committee", "UTF-8") + "=" + URLEncoder.encode(mCommittee, "UTF-8");
                    bufferedWriter.write(data_String);
                    bufferedWriter.flush();
                    bufferedWriter.close();
                    outputStream.close();
                    InputStream inputStream = httpURLConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    StringBuilder stringBuilder = new StringBuilder();

                    int progress = 1;
                    // Every line is appended with a newline; the progress value is always 1 and
                    // onProgressUpdate does nothing, so publishing has no visible effect.
                    while ((JSON_STRING = bufferedReader.readLine()) != null) {
                        publishProgress(progress);
                        stringBuilder.append(JSON_STRING + "\n");
                    }

                    bufferedReader.close();
                    inputStream.close();
                    httpURLConnection.disconnect();
                    // trim drops the newline appended after the last line; the finally block still
                    // runs and disconnects again.
                    return stringBuilder.toString().trim();

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (httpURLConnection != null)
                        httpURLConnection.disconnect();
                }
            }
            // Reached when the request throws or running was false; onPostExecute turns the null
            // into an alert.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(String result) {

            // The first task to finish closes the shared dialog even if others are still running.
            if(progressDialog.isShowing())
                progressDialog.dismiss();

            if (result != null) {

                JSONArray jArray = null;
                try {
                    // Expects an object like {"server_response":[...]}; a missing key throws
                    // before the clear, so the old rows remain and an alert is shown.
                    jArray = new JSONObject(result).getJSONArray("server_response");
                    mMembersList.clear();

                    // An empty array leaves the list cleared, and the adapter refresh below then
                    // shows no rows.
                    if (jArray.length() > 0) {
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject json_data = jArray.getJSONObject(i);

                            User singleCenter = new User();

                            // Any missing or mistyped field throws here and jumps to the catch,
                            // skipping notifyDataSetChanged while the list holds only the rows
                            // parsed so far.
                            singleCenter.setUserId(json_data.getInt("id"));
                            singleCenter.setUserName(json_data.getString("name"));
                            singleCenter.setSpeciality(json_data.getString("specialty"));
                            // Server fields map onto differently named setters: position to phone,
                            // insti to intro and Committee to subject.
                            singleCenter.setPhone(json_data.getString("position"));
                            singleCenter.setIntro(json_data.getString("insti"));
                            singleCenter.setUserEmail(json_data.getString("email"));
                            singleCenter.setSubject(json_data.getString("Committee"));
                            singleCenter.setPic(json_data.getString("pic"));

                            mMembersList.add(singleCenter);
                        }
                    }
                    mMemberDataAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                    notifyAlert("Something went wrong. please try agian");
                }


            } else {
                notifyAlert("Something went wrong. please try agian");
            }


        }


        @Override
        protected void onCancelled(String result) {
            // Runs instead of onPostExecute after cancellation; it clears running so a
            // doInBackground that has not yet checked the flag skips the request.
            running = false;
            super.onCancelled();
        }
    }
}
