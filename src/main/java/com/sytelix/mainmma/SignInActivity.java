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

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignInActivity extends AppCompatActivity {

    Context mContext;
    EditText mEmailEditText, mPasswordEditText;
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
                URL url = new URL(User.login_user_url);
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setDoInput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                String data_String = URLEncoder.encode("email", "UTF-8") + "=" + URLEncoder.encode(mEmail, "UTF-8") + "&" +
                        URLEncoder.encode("password", "UTF-8") + "=" + URLEncoder.encode(mPassword, "UTF-8");
                bufferedWriter.write(data_String);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();

                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "iso_8859_1"));
                StringBuilder stringBuilder = new StringBuilder();
                String JSON_STRING;
                while ((JSON_STRING = bufferedReader.readLine()) != null) {
                    stringBuilder.append(JSON_STRING + "\n");
                }
                bufferedReader.close();
                inputStream.close();
                httpURLConnection.disconnect();
                return stringBuilder.toString().trim();
            } catch (IOException e) {
                e.printStackTrace();
            }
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
                    mainIntent.putExtra("object", user);
                    startActivity(mainIntent);
                    finish();
                } else {
                    notifyAlert("Wrong email or password");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
