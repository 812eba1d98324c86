/*
 * Shows a member's profile for editing, or read-only when launched with the "hidden" extra set to
 * 1. onCreate takes a serialized User from the "object" extra, fills nine fields from it and loads
 * the profile picture from its URL. Save requires a specialty, copies the trimmed fields back into
 * that User and runs AsyncUpdateProfile, which posts ten form-encoded values to the profile update
 * URL. If the reply's JSON "success" is 1, the updated details go to SplashActivity.setRegister,
 * then a toast shows and the activity finishes. Any other reply keeps the screen open and shows a
 * retry alert.
 */
package com.sytelix.mainmma;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class EditProfileActivity extends AppCompatActivity {

    Context mContext;
    User user;
    EditText mNameEditText, mEmailEditText, mSpecialtyEditText, mDesignationEditText, mCityEditText,
            mContactEditText, mPmdcEditText, mCnicEditText, mDobEditText;
    Button mSaveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        mContext = this;
        // The caller must supply a User under "object"; every later step reads from or updates
        // this one object.
        user = (User) getIntent().getSerializableExtra("object");

        mNameEditText = (EditText) findViewById(R.id.name_edittext);
        mEmailEditText = (EditText) findViewById(R.id.email_edittext);
        mSpecialtyEditText = (EditText) findViewById(R.id.specialty_edittext);
        mDesignationEditText = (EditText) findViewById(R.id.designation_edittext);
        mCityEditText = (EditText) findViewById(R.id.city_edittext);
        mContactEditText = (EditText) findViewById(R.id.contact_edittext);
        mPmdcEditText = (EditText) findViewById(R.id.pmdc_edittext);
        mCnicEditText = (EditText) findViewById(R.id.cnic_edittext);
        mDobEditText = (EditText) findViewById(R.id.dob_edittext);
        mSaveButton = (Button) findViewById(R.id.save_profile_button);
        ImageView mProfileImageView = (ImageView) findViewById(R.id.profile_image_view);

        // The two arrays are parallel, so fields[i] shows values[i] and their order must stay
        // matched. For example, the designation box shows getIntro and the city box shows
        // getAddress.
        EditText[] fields = {mNameEditText, mEmailEditText, mSpecialtyEditText, mDesignationEditText, mCityEditText,
                mContactEditText, mPmdcEditText, mCnicEditText, mDobEditText};
        String[] values = {user.getUserName(), user.getUserEmail(), user.getSpeciality(), user.getIntro(), user.getAddress(),
                user.getPhone(), user.getPmdc(), user.getCnin(), user.getDob()};
        for (int i = 0; i < fields.length; i++) {
            // "-1" marks a field the member has not filled yet
            fields[i].setText("-1".equals(values[i]) ? "" : values[i]);
        }
        UrlImageViewHelper.setUrlDrawable(mProfileImageView, user.getPic(), R.drawable.profile_default);

        // The default 0 keeps the screen editable when the extra is absent.
        if (getIntent().getIntExtra("hidden", 0) == 1) {
            // another member's profile: read only
            for (EditText field : fields) {
                field.setEnabled(false);
            }
            // The click listener is still attached below, but a GONE button receives no clicks.
            mSaveButton.setVisibility(View.GONE);
        }

        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the specialty is required; every other field may be saved empty.
                if (mSpecialtyEditText.getText().toString().trim().length() == 0) {
                    notifyAlert("Please enter your specialty");
                    return;
                }
                // The setters run before the task so doInBackground encodes the edited values; the
                // User object stays changed even if the upload then fails.
                user.setUserName(mNameEditText.getText().toString().trim());
                user.setUserEmail(mEmailEditText.getText().toString().trim());
                user.setSpeciality(mSpecialtyEditText.getText().toString().trim());
                user.setIntro(mDesignationEditText.getText().toString().trim());
                user.setAddress(mCityEditText.getText().toString().trim());
                user.setPhone(mContactEditText.getText().toString().trim());
                user.setPmdc(mPmdcEditText.getText().toString().trim());
                user.setCnin(mCnicEditText.getText().toString().trim());
                user.setDob(mDobEditText.getText().toString().trim());
                new AsyncUpdateProfile().execute();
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

    class AsyncUpdateProfile extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... args) {
            try {
                // The form keys differ from the getter names: getIntro goes as "designation",
                // getAddress as "city" and getCnin as "cnic". The int id is sent as its decimal
                // text, so 17 becomes "17".
                String data_String = URLEncoder.encode("id", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(user.getUserId()), "UTF-8") + "&" +
                        URLEncoder.encode("name", "UTF-8") + "=" + URLEncoder.encode(user.getUserName(), "UTF-8") + "&" +
                        URLEncoder.encode("email", "UTF-8") + "=" + URLEncoder.encode(user.getUserEmail(), "UTF-8") + "&" +
                        URLEncoder.encode("specialty", "UTF-8") + "=" + URLEncoder.encode(user.getSpeciality(), "UTF-8") + "&" +
                        URLEncoder.encode("designation", "UTF-8") + "=" + URLEncoder.encode(user.getIntro(), "UTF-8") + "&" +
                        URLEncoder.encode("city", "UTF-8") + "=" + URLEncoder.encode(user.getAddress(), "UTF-8") + "&" +
                        URLEncoder.encode("contact", "UTF-8") + "=" + URLEncoder.encode(user.getPhone(), "UTF-8") + "&" +
                        URLEncoder.encode("pmdc", "UTF-8") + "=" + URLEncoder.encode(user.getPmdc(), "UTF-8") + "&" +
                        URLEncoder.encode("cnic", "UTF-8") + "=" + URLEncoder.encode(user.getCnin(), "UTF-8") + "&" +
                        URLEncoder.encode("dob", "UTF-8") + "=" + URLEncoder.encode(user.getDob(), "UTF-8");
                return ServerRequest.post(User.update_profile_url, data_String);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // -1 means failure unless the reply parses with a "success" of 1.
            int success = -1;
            if (result != null) {
                try {
                    success = new JSONObject(result).getInt("success");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (success == 1) {
                SplashActivity splashActivity = new SplashActivity();
                // Fields this screen does not edit, such as user type, gender and active, pass
                // through unchanged from the loaded User; one argument is the fixed string "1".
                splashActivity.setRegister(user.getUserEmail(), user.getUserId(), user.getUserType(), user.getUserName(), user.getPic(),
                        user.getGender(), user.getSpeciality(), user.getAddress(), user.getPhone(), user.getIntro(), "1",
                        user.getActive(), user.getCnin(), user.getPmdc(), mContext);
                Toast.makeText(mContext, "Profile saved", Toast.LENGTH_LONG).show();
                // Finishing only on success means a failed save leaves the edits on screen for
                // another try.
                finish();
            } else {
                notifyAlert("Something went wrong. Please try again");
            }
        }
    }
}
