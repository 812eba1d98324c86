/*
 * Shows discussion posts fetched from a server in a paged list, and lets the user open a post,
 * start a new one, switch between newest and most-discussed order, or leave through footer
 * buttons. onCreateView wires the views and resets the paging state. PagingListView then calls
 * back for more rows, and each call starts an AsyncGetDiscussion that posts the current offset,
 * limit, category and order flag. Its result is parsed on the UI thread into mDiscussionList,
 * which is shared with the adapter. The offset, moreItems, refresh and NEWEST fields carry paging
 * and ordering state between the click handlers, the paging callback and the task.
 */
package com.sytelix.mainmma;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.paging.listview.PagingListView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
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
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscussionListFragment extends Fragment {

    ArrayList<Post> mDiscussionList;
    PagingListView mDiscussionListView;
    DiscussionDataAdapter mDiscussionDataAdapter;
    ArrayAdapter<String> mCategorydataAdapter;
    FloatingActionButton mFabButton;
    Context mContext;
    TextView mMostDiscussbutton, mNewestbutton,
            mHomeFooterButtonIcon,
            mContactFooterButtonIcon,
            mLogoutFooterButtonIcon,
            mDisclaimerFooterButtonIcon;


    /**
     * moreItems stops further requests once a short page arrives. refresh marks that the next
     * result replaces the list instead of being appended to it.
     */
    boolean moreItems = true, refresh = true;
    String mCategory = "all";
    /**
     * offset is the row index sent to the server for the next page. NEWEST is sent as the "newest"
     * value: 1 selects newest order and 0 selects most-discussed order.
     */
    int offset = 0, NEWEST = 1;
    final int limit = 20;
    /**
     * Folder under the external storage root that creatFolder creates when it is missing.
     */
    File mediaStorageDir = new
            File(Environment.getExternalStorageDirectory(), "Cardiopedia");

    String[] mCategoryList = {
            "All Categories",
            "Obstetrician",
            "Gynecologist",
            "Sonologist/Ultrasound Technician",
            "Infertility specialist",
            "Diabetic Gynecologist",
            "Birth Control"
    };

    /**
     * Field reused by doInBackground as the line variable of its read loop, so it is null once the
     * response has been read.
     */
    String JSON_STRING = "";

    public DiscussionListFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_discussion_list, container, false);

        // mContext must be set before inializeFooter and creatFolder run, since both use it.
        mContext = getActivity();
        inializeFooter(v);
        creatFolder(mContext);

        mDiscussionListView = (PagingListView) v.findViewById(R.id.listview_discussion);
        mFabButton = (FloatingActionButton) v.findViewById(R.id.fab_createDiscussion);
        mNewestbutton = (TextView) v.findViewById(R.id.newest_discussion_button);
        mMostDiscussbutton = (TextView) v.findViewById(R.id.most_discussed_discussion_button);

        mDiscussionList = new ArrayList<>();
        // The adapter holds the same list instance the task fills, so notifyDataSetChanged on it
        // shows new rows without rebinding.
        mDiscussionDataAdapter = new DiscussionDataAdapter(mContext, R.layout.discusion_list_row, mDiscussionList);
        mDiscussionListView.setAdapter(mDiscussionDataAdapter);

        mDiscussionListView.setHasMoreItems(true);
        // A fragment coming back from the back stack keeps its instance fields but rebuilds its
        // view, so paging starts again from the first page with an empty list.
        offset = 0;
        moreItems = true;
        refresh = true;
        setPagingListner();

        mDiscussionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Post must be Serializable, because the clicked row is passed whole to
                // DiscussionFragment through the arguments Bundle.
                Post discObj = (Post) parent.getAdapter().getItem(position);

                // get fragment manager object
                DiscussionFragment cFragment = new DiscussionFragment();
                Bundle data = new Bundle();
                data.putSerializable("discussion", discObj);
                cFragment.setArguments(data);

                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.content_home_acivity, cFragment);
                // Added to the back stack, so Back returns to this list. The footer navigation
                // below does not add to the back stack.
                ft.addToBackStack("DiscussionList");
                ft.commit();
            }
        });

        mFabButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // get fragment manager object
                CreateDiscussionFragment cFragment = new CreateDiscussionFragment();

                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.content_home_acivity, cFragment);
                ft.addToBackStack("DiscussionList");
                ft.commit();
            }
        });

        mNewestbutton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This instance's fields are set, but it is then replaced by a new
                // DiscussionListFragment. The new fragment starts from its field defaults (NEWEST
                // 1, offset 0) and loads its first page through the paging listener.
                setNewest();
                offset = 0;
                moreItems = false;
                refresh = true;

                // get fragment manager object
                DiscussionListFragment cFragment = new DiscussionListFragment();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.content_home_acivity, cFragment);
                ft.commit();
            }
        });

        mMostDiscussbutton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reorders in place instead of replacing the fragment. The list is cleared and a
                // fetch is started at offset 0 with NEWEST 0, so the first page comes back sorted
                // by comment count.
                setMostDiscussed();
                offset = 0;
                moreItems = true;
                refresh = true;
                mDiscussionList.clear();
                mDiscussionDataAdapter.notifyDataSetChanged();
                // Re-enables paging, which an earlier short page may have switched off.
                mDiscussionListView.setHasMoreItems(true);
                new AsyncGetDiscussion().execute();
            }
        });
        return v;
    }

    /**
     * Called by PagingListView when it wants more rows. When moreItems is false it ends the
     * loading state with no data, which also tells the view that no items remain.
     */
    private void setPagingListner() {
        mDiscussionListView.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                if (moreItems) {
                    new AsyncGetDiscussion().execute();
                } else {
                    mDiscussionListView.onFinishLoading(false, null);
                }
            }
        });
    }

    private void setMostDiscussed() {
        // Highlights the selected order button and greys out the other. Only NEWEST affects the
        // request.
        mMostDiscussbutton.setTextColor(Color.parseColor("#045ea9"));
        mNewestbutton.setTextColor(Color.parseColor("#9b9b9b"));
        NEWEST = 0;
    }

    private void setNewest() {
        mMostDiscussbutton.setTextColor(Color.parseColor("#9b9b9b"));
        mNewestbutton.setTextColor(Color.parseColor("#045ea9"));
        NEWEST = 1;
    }

    private void inializeFooter(View v) {
        mHomeFooterButtonIcon = (TextView) v.findViewById(R.id.home_icon_footer_view);
        mLogoutFooterButtonIcon = (TextView) v.findViewById(R.id.logout_icon_footer_view);
        mDisclaimerFooterButtonIcon = (TextView) v.findViewById(R.id.disclaimer_icon_footer_view);
        mContactFooterButtonIcon = (TextView) v.findViewById(R.id.contact_icon_footer_view);

        // The footer TextViews show icon glyphs, so they need the icon font loaded through
        // FontManager.
        Typeface myTypeface = FontManager.getTypeface(mContext.getApplicationContext(), "fontawesome-webfont.ttf");

        mHomeFooterButtonIcon.setTypeface(myTypeface);
        mLogoutFooterButtonIcon.setTypeface(myTypeface);
        mDisclaimerFooterButtonIcon.setTypeface(myTypeface);
        mContactFooterButtonIcon.setTypeface(myTypeface);

        mHomeFooterButtonIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Switching to Main fragment
                MainFragment cFragment = new MainFragment();

                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.content_home_acivity, cFragment);
                ft.commit();
            }
        });

        mLogoutFooterButtonIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //Initialize log out

                SplashActivity splashActivity = new SplashActivity();
                splashActivity.setLogOut(mContext);

                // NEW_TASK together with CLEAR_TOP starts sign-in on its own, and finishing the
                // host activity keeps Back from returning into the logged-out screens.
                Intent signInIntent = new Intent(mContext, SignInActivity.class);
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
     * Fetches one page of discussions. doInBackground does the network call off the UI thread and
     * returns the raw response or null. onPostExecute parses that response, updates the shared
     * list and paging fields, and ends PagingListView's loading state.
     */
    class AsyncGetDiscussion extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... args) {

            HttpURLConnection httpURLConnection = null;
            try {
                URL url = new URL("http://mma.example/get_discussions_list.php");
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setDoInput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));

                // Form-encoded body. For the first page in newest order it reads
                // category=all&offset=0&limit=20&newest=1.
                String data = URLEncoder.encode("category", "UTF-8") + "=" + URLEncoder.encode(mCategory, "UTF-8") + "&" +
                        URLEncoder.encode("offset", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(offset), "UTF-8") + "&" +
                        URLEncoder.encode("limit", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(limit), "UTF-8") + "&" +
                        URLEncoder.encode("newest", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(NEWEST), "UTF-8");

                bufferedWriter.write(data);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();
                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                StringBuilder stringBuilder = new StringBuilder();

                // One progress call is made for each response line. onProgressUpdate is empty, so
                // these calls have no visible effect.
                while ((JSON_STRING = bufferedReader.readLine()) != null) {
                    publishProgress(1);
                    stringBuilder.append(JSON_STRING + "\n");
                }
                bufferedReader.close();
                inputStream.close();
                httpURLConnection.disconnect();

                // Trimmed so the JSONObject parse sees the body without the trailing newline added
                // by the loop.
                return stringBuilder.toString().trim();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (httpURLConnection != null)
                    httpURLConnection.disconnect();
            }
            // Reached only after an exception. The null result makes onPostExecute show the
            // network error toast.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        /**
         * Runs on the UI thread, so it can change the adapter's list and show toasts directly.
         */
        @Override
        protected void onPostExecute(String result) {

            if (result != null) {
                try {
                    JSONObject jObject = new JSONObject(result);
                    // The response must be an object with a "server_response" array. If that array
                    // or any expected key below is missing, a JSONException is thrown and handled
                    // by the catch block.
                    JSONArray jArray = jObject.getJSONArray("server_response");

                    // A page shorter than limit is treated as the last one. With limit 20, a page
                    // of 8 rows sets moreItems to false, and the next paging callback stops
                    // without a request.
                    if (jArray.length() < limit) {
                        moreItems = false;
                    }

                    // On a refresh the old rows are dropped before the new page is added. Later
                    // pages are appended.
                    if (refresh)
                        mDiscussionList.clear();
                    if (jArray.length() > 0) {
                        for (int m = 0; m < jArray.length(); m++) {
                            JSONObject jsonData = jArray.getJSONObject(m);
                            Post data_row = new Post();

                            // post_id and count_comment are read as ints and stored as strings.
                            // sortList turns the comment count back into an int.
                            data_row.setPostId(Integer.toString(jsonData.getInt("post_id")));
                            data_row.setPost_category(jsonData.getString("post_category"));
                            data_row.setPostTitle(jsonData.getString("post_title"));
                            data_row.setPostContent(jsonData.getString("post_content"));
                            data_row.setPostPicA(jsonData.getString("post_pic_a"));
                            data_row.setPostPicB(jsonData.getString("post_pic_b"));
                            data_row.setPostPicC(jsonData.getString("post_pic_c"));
                            data_row.setPostPicD(jsonData.getString("post_pic_d"));
                            data_row.setPostByName(jsonData.getString("post_by_name"));
                            data_row.setPostByPic(jsonData.getString("post_by_pic"));
                            data_row.setPostDate(jsonData.getString("post_date"));
                            data_row.setPostById(jsonData.getInt("post_by_id"));
                            data_row.setPostBySpeciality(jsonData.getString("post_by_specialty"));
                            data_row.setPostCommentCount(Integer.toString(jsonData.getInt("count_comment")));
                            mDiscussionList.add(data_row);
                        }

                        // most discussed: order by comment count
                        if (NEWEST == 0 && refresh) {
                            sortList(mDiscussionList);
                        }
                        mDiscussionDataAdapter.notifyDataSetChanged();
                        // Tells PagingListView that loading finished and that more items may
                        // follow. moreItems decides whether the next callback actually fetches.
                        mDiscussionListView.onFinishLoading(true, mDiscussionList);
                        // Cleared only after a non-empty page, so later pages append. The offset
                        // then moves on by one page, for example 0 to 20, and then 20 to 40.
                        refresh = false;
                        offset = offset + limit;
                    } else {
                        // An empty page ends paging without advancing the offset.
                        mDiscussionListView.onFinishLoading(false, null);
                        Toast.makeText(mContext, "No more record found", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "Something went wrong. please try agian", Toast.LENGTH_LONG).show();
                    mDiscussionListView.onFinishLoading(false, null);
                }
            } else {
                Toast.makeText(mContext, "Network Error. Please try again", Toast.LENGTH_LONG).show();
                mDiscussionListView.onFinishLoading(false, null);
            }
        }

        @Override
        protected void onCancelled(String result) {
            // Ends the loading state when the task is cancelled, so the list does not keep waiting
            // for this page.
            mDiscussionListView.onFinishLoading(false, null);
            super.onCancelled();
        }
    }

    /**
     * Sorts in place by comment count, highest first, by comparing rhs to lhs. For example, counts
     * "3", "12" and "7" end up in the order 12, 7, 3. The counts always parse, because
     * onPostExecute stores them with Integer.toString.
     */
    private ArrayList<Post> sortList(ArrayList<Post> discussionList) {
        Collections.sort(discussionList, new Comparator<Post>() {
            @Override
            public int compare(Post lhs, Post rhs) {
                return Integer.compare(Integer.parseInt(rhs.getPostCommentCount()),
                        Integer.parseInt(lhs.getPostCommentCount()));
            }
        });
        return discussionList;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // 100 is the request code that creatFolder passes to requestPermissions, so this case
            // handles that request.
            case 100: {
                // An empty grantResults array, which is possible if the request is interrupted, is
                // treated as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    creatFolder(mContext);
                } else {
                    Log.e("value", "Permission Denied, You cannot use local drive .");
                }
            }
            break;
        }
    }

    /**
     * Creates mediaStorageDir when write permission is already granted. When the permission is
     * missing and no rationale is needed, it asks for the permission instead, and
     * onRequestPermissionsResult calls this method again once the permission is granted.
     */
    private void creatFolder(Context mContext) {
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (!mediaStorageDir.exists()) {
                    if (!mediaStorageDir.mkdirs()) {
                        Toast.makeText(mContext, "Not Created", Toast.LENGTH_LONG).show();
                    }
                }

            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        100);
            }
        } else {
            // mkdirs returns false if the folder cannot be created. The exists check stops an
            // already present folder from being reported as "Not Created".
            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    Toast.makeText(mContext, "Not Created", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
