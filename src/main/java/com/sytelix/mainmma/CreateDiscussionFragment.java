/*
 * Lets the signed-in member write and post a new discussion. The post button trims the title and
 * content and shows an alert if either is empty. Otherwise it runs AsyncUploadDiscussion, which
 * form-encodes the text together with the member's details and posts it to the upload URL. The
 * reply's JSON "success" decides the outcome: 1 shows a toast and pops the back stack. Anything
 * else, including no reply or unparsable JSON, shows a retry alert.
 */
package com.sytelix.mainmma;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateDiscussionFragment extends Fragment {

    Context mContext;
    EditText mTitleEditText, mContentEditText;
    /**
     * Trimmed inputs, written on the UI thread in the click handler before the task starts and
     * read later in doInBackground.
     */
    String mTitle = "", mContent = "";
    User user;

    public CreateDiscussionFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_create_discussion, container, false);
        mContext = getActivity();
        mTitleEditText = (EditText) v.findViewById(R.id.discussion_title_edittext);
        mContentEditText = (EditText) v.findViewById(R.id.discussion_content_edittext);
        Button mPostButton = (Button) v.findViewById(R.id.post_discussion_button);

        SplashActivity splashActivity = new SplashActivity();
        // This User supplies the category, name, picture, id and specialty sent with the upload.
        user = splashActivity.getLogedInID(mContext);

        mPostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTitle = mTitleEditText.getText().toString().trim();
                mContent = mContentEditText.getText().toString().trim();
                // Both fields are checked after trimming, so input made only of spaces counts as
                // empty.
                if (mTitle.length() == 0 || mContent.length() == 0) {
                    notifyAlert("Please enter a title and the discussion");
                } else {
                    new AsyncUploadDiscussion().execute();
                }
            }
        });
        return v;
    }

    /**
     * Shows a one-button dialog; the OK handler is empty because an AlertDialog button dismisses
     * the dialog on its own.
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

    class AsyncUploadDiscussion extends AsyncTask<String, Integer, String> {
        /**
         * The timestamp is taken when the task object is built at button click, not when the
         * request runs. The pattern gives a 24-hour local time string, with seconds.
         */
        String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

        @Override
        protected String doInBackground(String... args) {
            try {
                // Builds a form-urlencoded body of eight key=value pairs joined with "&", sending
                // the speciality both as the category and as the poster's specialty. Encoding
                // every key and value keeps spaces or "&" in the text from splitting pairs.
                // URLEncoder's UnsupportedEncodingException is an IOException, so the catch covers
                // it.
                String data_String = URLEncoder.encode("post_category", "UTF-8") + "=" + URLEncoder.encode(user.getSpeciality(), "UTF-8") + "&" +
                        URLEncoder.encode("post_title", "UTF-8") + "=" + URLEncoder.encode(mTitle, "UTF-8") + "&" +
                        URLEncoder.encode("post_content", "UTF-8") + "=" + URLEncoder.encode(mContent, "UTF-8") + "&" +
                        URLEncoder.encode("post_by_name", "UTF-8") + "=" + URLEncoder.encode(user.getUserName(), "UTF-8") + "&" +
                        URLEncoder.encode("post_by_pic", "UTF-8") + "=" + URLEncoder.encode(user.getPic(), "UTF-8") + "&" +
                        URLEncoder.encode("post_by_id", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(user.getUserId()), "UTF-8") + "&" +
                        URLEncoder.encode("post_by_specialty", "UTF-8") + "=" + URLEncoder.encode(user.getSpeciality(), "UTF-8") + "&" +
                        URLEncoder.encode("post_date", "UTF-8") + "=" + URLEncoder.encode(currentTime, "UTF-8");
                return ServerRequest.post(User.upload_discussion, data_String);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // -1 means failure until a parsed "success" replaces it, so a null reply or bad JSON
            // falls through to the alert branch.
            int success = -1;
            if (result != null) {
                try {
                    success = new JSONObject(result).getInt("success");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (success == 1) {
                Toast.makeText(mContext, "Discussion posted", Toast.LENGTH_LONG).show();
                // back to the discussion list
                getFragmentManager().popBackStack();
            } else {
                notifyAlert("Something went wrong. Please try again");
            }
        }
    }
}
