/*
 * Shows a searchable list of member doctors fetched from a server, and opens a profile screen for
 * the one that is tapped. When the view is created, a search with an empty name runs at once to
 * fill the list. The list button repeats that search, and the search icon sends the trimmed text
 * typed in the box. AsyncSearchMembers and AsyncGetProfile each POST one form field over HTTP on a
 * background thread, then parse a JSON object whose server_response array drives the UI on the
 * main thread. Both tasks share the progress overlay and read their input from the fields
 * mSearchString and MEMBER_ID, so those must be set before execute() is called.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

public class DoctorsDirectoryFragment extends Fragment{
    Context mContext;
    ListView mOnlineMemberListView;
    EditText mSearchMembersEditText;
    TextView mOnlineMembersButton;
    ImageView mSearchImageView;
    RelativeLayout mProgressLayout;
    /**
     * Backing list shared with the adapter. Search results replace its contents in place and
     * notifyDataSetChanged redraws the ListView, so this field must not be reassigned after the
     * adapter is built.
     */
    ArrayList<User> mOnlineMembersList;
    OnlineMemberDataAdapter mOnlineMemberDataAdapter;
    /**
     * Holds each response line as AsyncSearchMembers reads it on its worker thread. Once the read
     * loop ends, it holds null.
     */
    String JSON_STRING = "";
    /**
     * Value sent as the search's name field. The first load and the list button both send it
     * empty, as a body of just name=.
     */
    String mSearchString = "";
    /**
     * Decimal id of the last tapped member, for example user id 42 becomes "42". AsyncGetProfile
     * reads it when its background work runs, not when the task is created.
     */
    String MEMBER_ID = "";
    TextView mHomeFooterButtonIcon,
            mLogoutFooterButtonIcon,
            mDisclaimerFooterButtonIcon,
            mContactFooterButtonIcon;

    public DoctorsDirectoryFragment() {
        // Required empty public constructor
    }
    /**
     * mContext is taken from the host activity before inializeFooter runs, because the font lookup
     * there needs it.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_doctors_directory, container,false);
        mContext = getActivity();
        inializeFooter(v);
        mOnlineMemberListView = (ListView) v.findViewById(R.id.listview_online_members);
        mSearchMembersEditText = (EditText) v.findViewById(R.id.search_members_edittext);
        mProgressLayout = (RelativeLayout) v.findViewById(R.id.progress_layout);
        mOnlineMembersButton  = (TextView) v.findViewById(R.id.online_members_button);
        mSearchImageView = (ImageView) v.findViewById(R.id.search_online_btn);
        mOnlineMembersList = new ArrayList<User>();

        // Stays hidden until a task's onPreExecute shows it.
        mProgressLayout.setVisibility(View.INVISIBLE);
        // The adapter gets the same list instance that the search task later clears and fills.
        mOnlineMemberDataAdapter = new OnlineMemberDataAdapter(mContext,
                R.layout.online_members_list_row, mOnlineMembersList);
        mOnlineMemberListView.setAdapter(mOnlineMemberDataAdapter);

        // Initial load: the empty search string is posted right away, so the list fills without
        // any typing.
        mSearchString = "";
        new AsyncSearchMembers().execute();
        mOnlineMemberListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter, so the position maps straight to the User at
                // that index of mOnlineMembersList.
                User user = (User) parent.getAdapter().getItem(position);
                MEMBER_ID = Integer.toString(user.getUserId());
                new AsyncGetProfile().execute();

            }
        });
        mOnlineMembersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Clears the query so the list shows the same result as the first load, whatever
               // text is in the search box.
               mSearchString = "";
               new AsyncSearchMembers().execute();

            }
        });
        mSearchImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input is ignored. For example, "  card " is sent as
                // "card".
                if (mSearchMembersEditText.getText().toString().trim().length() >= 1) {
                    mSearchString = mSearchMembersEditText.getText().toString().trim();
                    new AsyncSearchMembers().execute();
                }
            }
        });
        return v;
    }
    /**
     * Looks up the four footer icons and gives them the icon font so their text shows as glyphs.
     * Home, disclaimer and contact swap fragments in the host container, while logout leaves the
     * activity.
     */
    private void inializeFooter(View v){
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
                MainFragment cFragment = new MainFragment();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                // replace() swaps this fragment out of content_home_acivity. No addToBackStack
                // call is made, so Back does not return to this screen.
                ft.replace(R.id.content_home_acivity, cFragment);
                ft.commit();
            }
        });
        mLogoutFooterButtonIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout state is set through a SplashActivity instance. The sign-in screen then
                // starts with NEW_TASK | CLEAR_TOP, and the host activity is finished so it leaves
                // the back stack.
                SplashActivity splashActivity = new SplashActivity();
                splashActivity.setLogOut(mContext);
                Intent signInIntent = new Intent(mContext,SignInActivity.class);
                signInIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(signInIntent);
                getActivity().finish();

            }
        });
        mDisclaimerFooterButtonIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DisclaimerFragment cFragment = new DisclaimerFragment();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.content_home_acivity, cFragment);
                ft.commit();
            }
        });
        mContactFooterButtonIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactFragment cFragment = new ContactFragment();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.content_home_acivity, cFragment);
                ft.commit();
            }
        });
    }
    /**
     * Posts the current mSearchString as form field name and replaces the list with the members
     * returned. A null result or malformed JSON ends in an alert instead.
     */
    class AsyncSearchMembers  extends AsyncTask<String, Integer, String> {
        /**
         * Set true before the background work and false on cancellation. doInBackground checks it
         * only once, before it connects.
         */
        boolean running;

        @Override
        protected void onPreExecute() {
            running = true;
            // onPostExecute hides the overlay again on both success and failure.
            mProgressLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... args) {
            if (running) {
                HttpURLConnection httpURLConnection = null;
                try {
                    URL url = new URL("https://mma-portal.example/search_members.php");
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setDoInput(true);
                    OutputStream outputStream = httpURLConnection.getOutputStream();
                    BufferedWriter bw = new BufferedWriter(
                            new OutputStreamWriter(outputStream, "UTF-8"));
                    // The body is URL-encoded, so a search for "a b" is sent as name=a+b.
                    String data_String = URLEncoder.encode("name", "UTF-8")
                            + "=" + URLEncoder.encode(mSearchString, "UTF-8");
                    bw.write(data_String);
                    bw.flush();
                    bw.close();
                    outputStream.close();
                    InputStream inputStream = httpURLConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(
                            new InputStreamReader(inputStream, "UTF-8"));
                    StringBuilder stringBuilder = new StringBuilder();
                    // Lines are rejoined with newlines and the result is trimmed, so a body split
                    // across lines still parses as one JSON object.
                    while ((JSON_STRING = bufferedReader.readLine()) != null) {
                        publishProgress(1);
                        stringBuilder.append(JSON_STRING + "\n");

                    }
                    bufferedReader.close();
                    inputStream.close();
                    httpURLConnection.disconnect();
                    return stringBuilder.toString().trim();
                } catch (
                        MalformedURLException e)

                {
                    // Any failure to connect or read falls through to return null, which
                    // onPostExecute turns into an alert.
                    e.printStackTrace();
                } catch (
                        IOException e)

                {
                    e.printStackTrace();
                } finally {
                    // Runs on every path, so a failed read still releases the connection.
                    if (httpURLConnection != null)
                        httpURLConnection.disconnect();
                }
            }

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
                    // Expects an object of the form {"server_response":[...]}. A missing key or a
                    // body that is not an object throws JSONException and shows the alert.
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jArray = jsonObject.getJSONArray("server_response");
                    // Cleared only after the array is found, so a response without it keeps the
                    // previous results. An empty array leaves the list empty.
                    mOnlineMembersList.clear();
                    if (jArray.length() > 0) {
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject json_data = jArray.getJSONObject(i);
                            User user = new User();
                            // Each of id, name, email, specialty and pic must be present. A
                            // missing key throws JSONException and stops the loop, which leads to
                            // the alert.
                            user.setUserId(json_data.getInt("id"));
                            user.setUserName(json_data.getString("name"));
                            user.setUserEmail(json_data.getString("email"));
                            user.setSpeciality(json_data.getString("specialty"));
                            user.setPic(json_data.getString("pic"));
                            mOnlineMembersList.add(user);
                        }
                    }
                    // Tells the ListView that the shared list changed. This runs on the main
                    // thread, where onPostExecute is called.
                    mOnlineMemberDataAdapter.notifyDataSetChanged();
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
            // Affects doInBackground only if cancellation happens before its single check.
            running = false;
            super.onCancelled();
        }
    }
    /**
     * Shows a dialog whose OK button only dismisses it. mContext must still be a live activity
     * when this runs.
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
     * Posts MEMBER_ID as form field id. When exactly one record comes back, it builds a full User
     * and opens EditProfileActivity with it. Any other count, a missing field or a failed request
     * shows an alert instead.
     */
    class  AsyncGetProfile  extends AsyncTask<String, Integer, String> {
        boolean running;

        @Override
        protected void onPreExecute() {
            running = true;
            mProgressLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... args) {
            if (running) {
                HttpURLConnection httpURLConnection = null;
                try {
                    URL url = new URL("https://mma-portal.example/profile_by_id.php");
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setDoInput(true);
                    OutputStream outputStream = httpURLConnection.getOutputStream();
                    BufferedWriter bw = new BufferedWriter(
                            new OutputStreamWriter(outputStream, "UTF-8"));
                    // For example, MEMBER_ID "42" gives the body id=42.
                    String data_String = URLEncoder.encode("id", "UTF-8")
                            + "=" + URLEncoder.encode(MEMBER_ID, "UTF-8");
                    bw.write(data_String);
                    bw.flush();
                    bw.close();
                    outputStream.close();
                    InputStream inputStream = httpURLConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(
                            new InputStreamReader(inputStream, "UTF-8"));
                    StringBuilder stringBuilder = new StringBuilder();
                    // This local variable hides the JSON_STRING field, so this task does not touch
                    // the field used by the search task.
                    String JSON_STRING;
                    while ((JSON_STRING = bufferedReader.readLine()) != null) {
                        publishProgress(1);
                        stringBuilder.append(JSON_STRING + "\n");

                    }
                    bufferedReader.close();
                    inputStream.close();
                    httpURLConnection.disconnect();
                    return stringBuilder.toString().trim();
                } catch (
                        MalformedURLException e)

                {
                    e.printStackTrace();
                } catch (
                        IOException e)

                {
                    e.printStackTrace();
                } finally {
                    if (httpURLConnection != null)
                        httpURLConnection.disconnect();
                }
            }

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
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jArray = jsonObject.getJSONArray("server_response");
                    // Exactly one match is required; zero records and several records both fall
                    // through to the alert.
                    if (jArray.length() == 1) {
                        JSONObject json_data = jArray.getJSONObject(0);
                            User user = new User();
                            // Every listed key must be present, or JSONException leads to the
                            // alert. Rating arrives as an int and is stored as text, so 4 becomes
                            // "4".
                            user.setUserId(json_data.getInt("id"));
                            user.setUserName(json_data.getString("name"));
                            user.setUserEmail(json_data.getString("email"));
                            user.setIntro(json_data.getString("designation"));
                            user.setSpeciality(json_data.getString("specialty"));
                            user.setAddress(json_data.getString("city"));
                            user.setPic(json_data.getString("pic"));
                            user.setPmdc(json_data.getString("pmdc"));
                            user.setCnin(json_data.getString("cnic"));
                            user.setPhone(json_data.getString("contact"));
                            user.setDob(json_data.getString("dob"));
                            user.setPhone(json_data.getString("contact"));
                            user.setMornClinic(json_data.getString("morn_clinic"));
                            user.setMornAdd(json_data.getString("morn_add"));
                            user.setMornTime(json_data.getString("morn_time"));
                            user.setMornContact(json_data.getString("morn_contact"));
                            user.setEvenClinic(json_data.getString("even_clinic"));
                            user.setEvenAdd(json_data.getString("even_add"));
                            user.setEvenTime(json_data.getString("even_time"));
                            user.setEvenContact(json_data.getString("even_contact"));
                            user.setPic(json_data.getString("pic"));
                            user.setRating(Integer.toString(json_data.getInt("rating")));
                            user.setActive(json_data.getInt("active"));
                            // The User goes in as the "object" extra, so its type must be
                            // Serializable or Parcelable for putExtra to accept it. The extra
                            // hidden is set to 1.
                            Intent intent = new Intent(mContext,EditProfileActivity.class);
                            intent.putExtra("object", user);
                            intent.putExtra("hidden", 1);
                            // not when the member has left this screen before the profile came
                            if (isAdded())
                                startActivity(intent);


                    } else {
                        notifyAlert("Something went wrong. Please try again");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    notifyAlert("Something went wrong. Please try again");
                }
            } else {
                notifyAlert("Something went wrong. Please try again");
            }

        }

        @Override
        protected void onCancelled(String result) {
            // Affects doInBackground only if cancellation happens before its single check.
            running = false;
            super.onCancelled();
        }
    }

}
