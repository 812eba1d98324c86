/*
 * Fetches a list of named file links from a remote JSON endpoint, shows them in a list, and opens
 * the tapped entry in TextBooksFragment by passing its address under the key "url". onCreateView
 * binds the adapter to the still-empty mList before it starts AsyncGetListMembers, which reads the
 * response off the UI thread and hands the trimmed body, or null, to onPostExecute on the UI
 * thread. onPostExecute refills that same mList and refreshes the adapter, or reports failure
 * through notifyAlert. Footer icons swap the shared content container for other screens or log the
 * user out.
 */
package com.sytelix.mainmma;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrepareListFragment extends Fragment {
    ListView mListView;
    Context mContext;
    DataAdapter mDataAdapter;
    /**
     * The adapter and the task share this list: the task clears and refills it in place, and the
     * rows only change on screen after notifyDataSetChanged.
     */
    ArrayList<Pdf> mList;
    TextView mHomeFooterButtonIcon, mLogoutFooterButtonIcon, mDisclaimerFooterButtonIcon, mContactFooterButtonIcon;
    RelativeLayout mProgressLayout;
    /**
     * Used as the line buffer of the read loop, so once a response has been read it ends up null.
     */
    String JSON_STRING = "";
    public PrepareListFragment() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View v=inflater.inflate(R.layout.fragment_prepare_list, container,false);
        // Must be set before inializeFooter, which needs a context to load the icon font.
        mContext=getActivity();
        inializeFooter(v);
        mListView=v.findViewById(R.id.listview_online_members);
        mProgressLayout=v.findViewById(R.id.progress_layout);
        mList=new ArrayList<>();
        mProgressLayout.setVisibility(View.INVISIBLE);
        mDataAdapter=new DataAdapter(mContext,R.layout.list_row,mList);
        mListView.setAdapter(mDataAdapter);

        // Runs after the adapter is bound, so the rows that onPostExecute adds to mList appear
        // when it notifies the adapter.
        new AsyncGetListMembers().execute();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row comes from the adapter, so it is the Pdf that the task stored at this
                // position.
                Pdf pdf=(Pdf) parent.getAdapter().getItem(position);
                TextBooksFragment cFragment=new TextBooksFragment();
                Bundle data=new Bundle();
                data.putString("url",pdf.getFileURL());
                cFragment.setArguments(data);
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.content_home_acivity, cFragment);
                // Unlike the footer transactions, this one goes on the back stack under "prepare",
                // so Back returns to the list.
                ft.addToBackStack("prepare");
                ft.commit();
            }
        });

        return v;
    }

    /**
     * Looks up the four footer icons, gives each one the icon font so its glyph renders, and sets
     * their click handlers. Home, disclaimer and contact replace the content container without
     * adding to the back stack.
     */
    private void inializeFooter(View v)
    {
        mHomeFooterButtonIcon = (TextView) v.findViewById(R.id.home_icon_footer_view);
        mLogoutFooterButtonIcon = (TextView) v.findViewById(R.id.logout_icon_footer_view);
        mDisclaimerFooterButtonIcon = (TextView) v.findViewById(R.id.disclaimer_icon_footer_view);
        mContactFooterButtonIcon = (TextView) v.findViewById(R.id.contact_icon_footer_view);
        Typeface iconFont = FontManager.getTypeface(mContext.getApplicationContext(), "fontawesome-webfont.ttf");
        mHomeFooterButtonIcon.setTypeface(iconFont);
        mLogoutFooterButtonIcon.setTypeface(iconFont);
        mDisclaimerFooterButtonIcon.setTypeface(iconFont);
        mContactFooterButtonIcon.setTypeface(iconFont);
        mHomeFooterButtonIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainFragment cFragment=new MainFragment();
                FragmentManager fragmentManager;
                fragmentManager = getFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.content_home_acivity, cFragment);
                ft.commit();
            }
        });
        mLogoutFooterButtonIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls setLogOut on a fresh SplashActivity instance with this context. It then
                // starts SignInActivity with NEW_TASK and CLEAR_TOP and finishes the host
                // activity, so Back does not return here.
                SplashActivity mSplashActivity=new SplashActivity();
                mSplashActivity.setLogOut(mContext);
                Intent signInIntent=new Intent(mContext,SignInActivity.class);
                signInIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(signInIntent);
                getActivity().finish();
            }
        });
        mDisclaimerFooterButtonIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DisclaimerFragment cFragment=new DisclaimerFragment();
                FragmentManager fragmentManager;
                fragmentManager = getFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.content_home_acivity, cFragment);
                ft.commit();
            }
        });
        mContactFooterButtonIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactFragment cFragment=new ContactFragment();
                FragmentManager fragmentManager;
                fragmentManager = getFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.content_home_acivity, cFragment);
                ft.commit();
            }
        });

    }

    /**
     * Shows a dialog with the given message and an OK button whose empty handler just lets the
     * button dismiss it. It needs mContext, so it only works while the fragment is attached.
     */
    private void notifyAlert(String message) {

        AlertDialog.Builder notifyAlert = new AlertDialog.Builder(mContext);

        // set message
        notifyAlert.setMessage(message);

        notifyAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        notifyAlert.show();

    }

    /**
     * Runs the list request. The String parameters are ignored, and the result is the response
     * body, or null on failure.
     */
    class AsyncGetListMembers extends AsyncTask<String, Integer, String>
    {
        /**
         * Set true in onPreExecute and false in onCancelled, and read once at the start of
         * doInBackground before any request is made.
         */
        boolean running;
        @Override
        protected void onPreExecute() {
            running=true;
            mProgressLayout.setVisibility(View.VISIBLE);
        }
        @Override
        protected String doInBackground(String... args) {
            String myURL = "http://content.example/get_prepare_list.php";
            InputStream inputStream = null;
            HttpURLConnection httpURLConnection = null;
            URL url;
            if (running) {
                try {
                    url = new URL(myURL);
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    // The request is a POST with no body written, and the response is decoded as
                    // UTF-8.
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setDoInput(true);


                    inputStream = httpURLConnection.getInputStream();


                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    StringBuilder stringBuilder = new StringBuilder();
                    int progress = 1;
                    // readLine strips line endings, so each line is appended with "\n" and trim
                    // removes the trailing one at the end. For example, lines {"a":1} and an empty
                    // line build "{\"a\":1}\n\n", which trims to {"a":1}.
                    while ((JSON_STRING = bufferedReader.readLine()) != null) {
                        publishProgress(progress);
                        stringBuilder.append(JSON_STRING + "\n");
                    }

                    bufferedReader.close();
                    inputStream.close();
                    httpURLConnection.disconnect();

                    // The finally block still runs after this return, so disconnect is called a
                    // second time.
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
            // Reached when the URL or the connection throws, or when running was false;
            // onPostExecute turns null into the error alert.
            return null;
        }
        @Override
        protected void onProgressUpdate(Integer... values) {

        }
        @Override
        protected void onPostExecute(String result) {
            mProgressLayout.setVisibility(View.INVISIBLE);
            if (result != null) {
                try {
                    JSONObject jObject = new JSONObject(result);

                    // The body must be an object with a "server_response" array. If the key is
                    // missing or the text is not JSON, a JSONException is thrown and the alert is
                    // shown.
                    JSONArray jArray = jObject.getJSONArray("server_response");
                    // An empty array leaves the current list as it is and shows no alert.
                    if(jArray.length() > 0){
                        mList.clear();
                        for (int i = 0; i <jArray.length(); i++){
                            JSONObject json_data = jArray.getJSONObject(i);
                            Pdf pdf=new Pdf();

                            // Each element needs both "name" and "url". A missing key aborts the
                            // loop with mList already cleared and partly refilled, and the alert
                            // is shown without notifyDataSetChanged being called.
                            pdf.setFileName(json_data.getString("name"));
                            pdf.setFileURL(json_data.getString("url"));
                            mList.add(pdf);
                        }
                        mDataAdapter.notifyDataSetChanged();
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    notifyAlert("Something went wrong. please try agian");
                }


            }
            else
            {
                notifyAlert("Something went wrong. please try agian");
            }
        }
        @Override
        protected void onCancelled(String result) {
            // AsyncTask calls onCancelled instead of onPostExecute after a cancel, so the progress
            // layout is not hidden on this path.
            running=false;
            super.onCancelled();
        }
    }


}
