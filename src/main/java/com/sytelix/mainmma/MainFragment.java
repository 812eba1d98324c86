/*
 * Builds the conference dashboard: onCreateView inflates the layout, wires each tile and button
 * either to an external web link or to a fragment swap in the activity's content_home_acivity
 * container, and starts a per-second countdown to a fixed event time. The countdown is one
 * Runnable stored in a field and driven by the fragment's Handler. onStart reposts it and onStop
 * removes it, so it ticks only while the fragment is started. A nested AsyncTask fetches a ticker
 * JSON document over HTTP and leaves the picture fields of the last array element in the shared
 * post field. A profile check chooses between an edit-profile screen and the discussion list.
 */
package com.sytelix.mainmma;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends Fragment {

    /**
     * Dashboard tiles. onCreateView gives each a click listener that swaps a different fragment
     * into the content container.
     */
    LinearLayout mPrograms, mCommities, mEvents,mRegister,mSpaekers,mAbstracts,mGetzButton,mVenueButton,mSponsorsButton;
    Button mRegisterTop;
    Context mContext;
    /**
     * Starts as an empty Post and is replaced by AsyncGetNotifyDiscussion for each array element
     * it parses.
     */
    Post post;
    private TextView tv_days, tv_hour, tv_minute, tv_second;
    /**
     * Target of the countdown. It is parsed with DATE_FORMAT on every tick, so the two must stay
     * in step, and it is read in the device's default time zone.
     */
    private String EVENT_DATE_TIME = "2020-01-18 08:00:00";
    private String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Every post and removal of the countdown Runnable goes through this one instance, which is
     * what lets removeCallbacks cancel a pending tick.
     */
    private Handler handler = new Handler();
    private Runnable runnable;
    /**
     * Line buffer reused by the ticker download loop. Once the loop ends it holds null.
     */
    String JSON_STRING = "";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_main, container, false);
        // Captured once here and used by the link listeners, the profile check and the ticker
        // toast.
        mContext=getActivity();
        mEvents = (LinearLayout) v.findViewById(R.id.event);
        mPrograms = (LinearLayout) v.findViewById(R.id.program);
        mCommities = (LinearLayout) v.findViewById(R.id.committee);
        mRegister = (LinearLayout) v.findViewById(R.id.register);
        mSpaekers = (LinearLayout) v.findViewById(R.id.speackers);
        mAbstracts = (LinearLayout) v.findViewById(R.id.abstracts);
        mGetzButton = (LinearLayout) v.findViewById(R.id.getz_btn);
        mVenueButton = (LinearLayout) v.findViewById(R.id.venue_btn);
        mSponsorsButton = (LinearLayout) v.findViewById(R.id.sponsors_btn);
        mRegisterTop = (Button) v.findViewById(R.id.reg_top);
        post = new Post();
        // Looks up the four countdown TextViews that each tick writes into, so it comes before the
        // first tick is posted.
        initUI(v);
        countDownStart();
        TextView txtView = (TextView) v.findViewById(R.id.scrollTxt);
        TextView mmTextView = (TextView) v.findViewById(R.id.a_m);
        // If the layout gives this view marquee ellipsizing, the text only scrolls while the view
        // is selected.
        txtView.setSelected(true);
        // Html.fromHtml turns the sup tags into superscript spans, so "th" renders raised after
        // 66.
        mmTextView.setText(Html.fromHtml("66<sup>th</sup> Myanmar Medical Conference"));
        txtView.setText(Html.fromHtml("66<sup>th</sup> Myanmar Medical Conference 2020 will be held on January 18, 2020"));
        ImageView getz  = (ImageView) v.findViewById(R.id.getz);
        getz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An implicit ACTION_VIEW intent with an https URI lets the system pick a browser
                // or another app that handles the link.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://pharma-sponsor.example"));
                mContext.startActivity(intent);
            }
        });
        Button website = (Button) v.findViewById(R.id.post_image_view);
        website.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://www.medical-association.example/news/66th-myanmar-medical-conference-second-announcement/"));
                mContext.startActivity(intent);
            }
        });
        mRegisterTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the same RegisterFragment as the mRegister tile below. The transaction
                // swaps it into content_home_acivity and records the swap on the back stack, so
                // Back returns to this dashboard.
                RegisterFragment cFragment = new RegisterFragment();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.addToBackStack("Textbooks");
                ft.replace(R.id.content_home_acivity, cFragment);
                ft.commit();
            }
        });
        mEvents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HighlightsFragment cFragment = new HighlightsFragment();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                // The back-stack name is only a label. The Back button pops the last entry
                // whatever its name.
                ft.addToBackStack("Textbooks");
                ft.replace(R.id.content_home_acivity, cFragment);
                ft.commit();
            }
        });
        mPrograms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProgramInnerFragment cFragment = new ProgramInnerFragment();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.addToBackStack("agenda");
                ft.replace(R.id.content_home_acivity, cFragment);
                ft.commit();
            }
        });
        mCommities.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommetiesFragment cFragment = new CommetiesFragment();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.addToBackStack("Textbooks");
                ft.replace(R.id.content_home_acivity, cFragment);
                ft.commit();
            }
        });

        mSpaekers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoctorsDirectoryFragment cFragment = new DoctorsDirectoryFragment();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.addToBackStack("Textbooks");
                ft.replace(R.id.content_home_acivity, cFragment);
                ft.commit();
            }
        });
        mRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterFragment cFragment = new RegisterFragment();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.addToBackStack("Textbooks");
                ft.replace(R.id.content_home_acivity, cFragment);
                ft.commit();
            }
        });
        mAbstracts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Unlike the other tiles, this one passes the page to show through the fragment's
              // arguments, under the key "url".
              TextBooksFragment cFragment = new TextBooksFragment();
                Bundle data = new Bundle();
                data.putString("url","http://mma.conference-host.example/abstract.htm");
                cFragment.setArguments(data);
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                // replace and addToBackStack only queue work on the transaction, so their order
                // does not matter here. Both take effect at commit.
                ft.replace(R.id.content_home_acivity, cFragment);
                ft.addToBackStack("prog");
                ft.commit();
            }
        });
        mGetzButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same VenueeFragment as the mVenueButton tile; only the back-stack label differs.
                VenueeFragment cFragment = new VenueeFragment();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.addToBackStack("online");
                ft.replace(R.id.content_home_acivity, cFragment);
                ft.commit();
            }
        });
        mVenueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                VenueeFragment cFragment = new VenueeFragment();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.addToBackStack("venue");
                ft.replace(R.id.content_home_acivity, cFragment);
                ft.commit();
            }
        });
        mSponsorsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SponsorsFragment cFragment = new SponsorsFragment();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.addToBackStack("venue");
                ft.replace(R.id.content_home_acivity, cFragment);
                ft.commit();
            }
        });

        return v;
    }

    /**
     * Caches the four countdown views from the inflated root, so it needs the view returned by
     * inflate rather than the fragment's own getView, which is not set yet.
     */
    private void initUI(View v) {
        tv_days = (TextView) v.findViewById(R.id.tv_days);
        tv_hour = (TextView) v.findViewById(R.id.tv_hour);
        tv_minute = (TextView) v.findViewById(R.id.tv_minute);
        tv_second = (TextView) v.findViewById(R.id.tv_second);
    }

    /**
     * Builds the self-reposting countdown tick and posts its first run at once.
     */
    private void countDownStart() {
        runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Reposting at the top keeps the tick going even when parsing or a view update
                    // throws below. The else branch relies on this order: its removeCallbacks
                    // cancels the repeat that was just scheduled.
                    handler.postDelayed(this, 1000);
                    SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
                    Date event_date = dateFormat.parse(EVENT_DATE_TIME);
                    Date current_date = new Date();
                    // Equal times still take this branch and show all zeros. The loop stops only
                    // once the event time has passed.
                    if (!current_date.after(event_date)) {
                        // Worked example: diff = 90,061,000 ms gives Days 90061000/86400000 = 1,
                        // Hours 25 % 24 = 1, Minutes 1501 % 60 = 1 and Seconds 90061 % 60 = 1, so
                        // each field shows 01.
                        long diff = event_date.getTime() - current_date.getTime();
                        long Days = diff / (24 * 60 * 60 * 1000);
                        long Hours = diff / (60 * 60 * 1000) % 24;
                        long Minutes = diff / (60 * 1000) % 60;
                        long Seconds = diff / 1000 % 60;
                        // %02d pads to two digits but does not cap the width, so 100 or more days
                        // show three digits.
                        tv_days.setText(String.format("%02d", Days));
                        tv_hour.setText(String.format("%02d", Hours));
                        tv_minute.setText(String.format("%02d", Minutes));
                        tv_second.setText(String.format("%02d", Seconds));
                    } else {
                        handler.removeCallbacks(runnable);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // A zero delay still runs the tick from the handler's queue, after the current callback,
        // here onCreateView, has returned.
        handler.postDelayed(runnable, 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        // the countdown stopped in onStop goes on when the dashboard is seen again
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 0);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removing the pending tick ends the loop, since each run schedules the next one only
        // while it executes.
        handler.removeCallbacks(runnable);
    }
    /**
     * Chooses the next screen from the logged-in user's speciality. A null, empty or "-1"
     * speciality counts as no profile and opens EditProfileActivity with that user; any other
     * value puts the discussion list in place of the dashboard. The null test comes first, so
     * equals is never called on null.
     */
    private void checkForProfile(Context context) {
        SplashActivity splashActivity = new SplashActivity();
        User user = splashActivity.getLogedInID(context);
        if (user.getSpeciality() == null || user.getSpeciality().equals("") || user.getSpeciality().equals("-1")) {
            Intent editProfileIntent = new Intent(mContext, EditProfileActivity.class);
            // CLEAR_TOP drops any activities above an existing instance of the edit screen, and
            // NEW_TASK lets the start proceed from the stored context.
            editProfileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            editProfileIntent.putExtra("registered", 0);
            editProfileIntent.putExtra("type", user.getUserType());
            editProfileIntent.putExtra("object", user);
            startActivity(editProfileIntent);
        } else {
            DiscussionListFragment cFragment = new DiscussionListFragment();
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction ft = fragmentManager .beginTransaction();
            ft.replace(R.id.content_home_acivity, cFragment);
            ft.addToBackStack("post");
            ft.commit();
        }
    }
    /**
     * Downloads the ticker feed on a background thread and parses it on the UI thread.
     * doInBackground returns the body, or null on any I/O failure, and onPostExecute treats null
     * as a network error.
     */
    class AsyncGetNotifyDiscussion extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... args) {

            String MyUrlString = "http://mma.conference-host.example/get_ticker.php";

            URL url;
            HttpURLConnection httpURLConnection = null;
            try {
                url = new URL(MyUrlString);
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setDoInput(true);
                // Allows ten seconds to connect. A timeout surfaces as an IOException and ends in
                // a null result.
                httpURLConnection.setConnectTimeout(10000);
                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                StringBuilder stringBuilder = new StringBuilder();
                // Reads the body line by line into the shared JSON_STRING field and re-adds the
                // newline that readLine strips. publishProgress fires once per line, but
                // onProgressUpdate does nothing with it.
                while ((JSON_STRING = bufferedReader.readLine()) != null) {
                    publishProgress(1);
                    stringBuilder.append(JSON_STRING + "\n");
                }
                bufferedReader.close();
                inputStream.close();
                httpURLConnection.disconnect();

                // Trimming removes the newline appended after the last line, so the JSON parser
                // gets the bare document.
                return stringBuilder.toString().trim();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (httpURLConnection != null)
                    httpURLConnection.disconnect();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            // null means doInBackground caught an exception. An empty body is not null; it fails
            // JSON parsing instead, and that failure is only logged.
            if (result != null) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    // The payload must be an object with an array under "server_response". A
                    // missing key throws JSONException, and the post field is left unchanged.
                    JSONArray jArray = jsonObject.getJSONArray("server_response");

                    if (jArray.length() > 0) {

                        // Each element builds a fresh Post and assigns it to the field, so after
                        // the loop post holds only the last element's three picture URLs. If
                        // getString throws on a missing key, post keeps the value set by the
                        // previous element.
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject json_data = jArray.getJSONObject(i);
                            post = new Post();
                            post.setPostPicA(json_data.getString("post_pic_a"));
                            post.setPostPicB(json_data.getString("post_pic_b"));
                            post.setPostPicC(json_data.getString("post_pic_c"));
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                // Uses the mContext captured in onCreateView, so the toast is shown through the
                // activity the dashboard was created in.
                Toast.makeText(mContext, "Network Error. Please try again", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onCancelled(String result) {
            super.onCancelled();
        }
    }

    private void setimage(String picUrl) {

    }
}
