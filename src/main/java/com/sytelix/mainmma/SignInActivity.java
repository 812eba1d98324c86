/*
 * Signs a member in. A click checks both fields locally, then a background task posts the email
 * and password as a URL-encoded form to the login URL and parses the JSON answer. A single row
 * under server_response counts as success: it becomes a User, is stored through
 * SplashActivity.setLogIn and is passed to HomeAcivity, and then this screen finishes. Any other
 * row count, an I/O failure or bad JSON shows an alert and leaves the member here.
 */
package com.sytelix.mainmma;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignInActivity extends AppCompatActivity {

    Context mContext;
    EditText mEmailEditText, mPasswordEditText;
    /**
     * These start empty, are filled from the fields on each click, and are read by AsyncLogin on
     * its worker thread.
     */
    String mEmail = "", mPassword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        mContext = this;

        mEmailEditText = (EditText) findViewById(R.id.email_edittext);
        mPasswordEditText = (EditText) findViewById(R.id.password_edittext);
        Button mSignInButton = (Button) findViewById(R.id.sign_in_button);

        mSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the email is trimmed; the password is sent exactly as typed, spaces
                // included.
                mEmail = mEmailEditText.getText().toString().trim();
                mPassword = mPasswordEditText.getText().toString();
                if (mEmail.length() == 0 || mPassword.length() == 0) {
                    notifyAlert("Please enter your email and password");
                } else {
                    new AsyncLogin().execute();
                }
            }
        });
    }

    /**
     * The OK listener is empty because the dialog's positive button already dismisses it.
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

    class AsyncLogin extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... args) {
            try {
                String data_String = URLEncoder.encode("email", "UTF-8") + "=" + URLEncoder.encode(mEmail, "UTF-8") + "&" +
                        URLEncoder.encode("password", "UTF-8") + "=" + URLEncoder.encode(mPassword, "UTF-8");
                return ServerRequest.post(User.login_user_url, data_String);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A null result tells onPostExecute that the request itself failed, as distinct from a
            // rejected login.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result == null) {
                notifyAlert("Something went wrong. Please try again");
                return;
            }
            try {
                JSONArray jArray = new JSONObject(result).getJSONArray("server_response");
                // Exactly one matching row is a successful login; zero rows, or more than one, is
                // treated as a wrong email or password.
                if (jArray.length() == 1) {
                    JSONObject json_data = jArray.getJSONObject(0);
                    User user = new User();
                    user.setUserId(json_data.getInt("id"));
                    user.setUserName(json_data.getString("name"));
                    user.setUserEmail(json_data.getString("email"));
                    user.setPic(json_data.getString("pic"));
                    user.setUserType(json_data.getInt("type"));

                    SplashActivity splashActivity = new SplashActivity();
                    splashActivity.setLogIn(user.getUserEmail(), user.getUserId(), user.getUserType(), user.getUserName(), user.getPic(), mContext);

                    Intent mainIntent = new Intent(mContext, HomeAcivity.class);
                    mainIntent.putExtra("type", user.getUserType());
                    // The whole User travels as a serializable extra, with its type also passed as
                    // a separate int.
                    mainIntent.putExtra("object", user);
                    startActivity(mainIntent);
                    // Finishing takes sign-in off the back stack, so Back from home does not
                    // return here.
                    finish();
                } else {
                    notifyAlert("Wrong email or password");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                notifyAlert("Something went wrong. Please try again");
            }
        }
    }
}
