/*
 * Restores a User from the default shared preferences, waits two seconds on a background thread,
 * then opens the home screen for a stored login or the sign-in screen otherwise. The other methods
 * write and read the same preference keys: setLogIn and setRegister store values, setLogOut puts
 * default markers back, and getLogedInID rebuilds a User from them. The email value "logout" is
 * what decides the destination, so the keys and defaults used across these methods must stay in
 * step.
 */
package com.sytelix.mainmma;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {
    // Declare Variable
    User user;Context mContext;
    SharedPreferences myShare;SharedPreferences.Editor myEditor;
    String register;
    private IntentFilter mIntentFilter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        mContext = this;
        user = new User();
        myShare = PreferenceManager.getDefaultSharedPreferences(mContext);

        user.setUserEmail(myShare.getString("email", "logout"));
        user.setUserName(myShare.getString("name", "*"));
        user.setPic(myShare.getString("pic", "*"));
        // Ids are stored as text (see setLogIn), so they are parsed back here; a missing key
        // yields -1.
        user.setUserId(Integer.parseInt(myShare.getString("id", "-1")));

        user.setGender(myShare.getString("gender", "-1"));
        user.setSpeciality(myShare.getString("specialty", "-1"));
        user.setAddress(myShare.getString("address", "-1"));
        user.setCnin(myShare.getString("cnic", "-1"));
        user.setPmdc(myShare.getString("pmdc", "-1"));
        user.setPhone(myShare.getString("phone", "-1"));
        user.setIntro(myShare.getString("intro", "-1"));
        // The register flag is kept in this field rather than on the User.
        register=myShare.getString("register", "-1");
        // Unlike most fields, active defaults to "0", so a user with nothing stored counts as
        // inactive.
        user.setActive(Integer.parseInt(myShare.getString("active", "0")));

        user.setRating(myShare.getString("rating", "0"));
        user.setUserType(Integer.parseInt(myShare.getString("type", "-1")));

        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("");

        // The wait runs off the UI thread so onCreate can return and the splash layout can draw.
        Thread splashThread = new Thread() {
            @Override
            public void run() {
                // Navigation sits in finally, so an interrupted sleep still leads to the next
                // screen.
                try {
                    int waited = 0;
                    // Splash screen pause time
                    while (waited < 2000) {
                        // With waited at 0, one 2000 ms sleep raises it to 2000 and the loop ends
                        // after a single pass.
                        sleep(2000);
                        waited += 2000;
                    }

                } catch (InterruptedException e) {
                    // do nothing
                } finally {
                    // Logged-in users go to the home screen, others to sign-in
                    if(!user.getUserEmail().equals("logout")) {
                        Intent mainIntent = new Intent(mContext, HomeAcivity.class);
                        mainIntent.putExtra("type",user.getUserType());
                        // The whole User goes along as an extra, so it must be a type putExtra
                        // accepts, such as Serializable or Parcelable.
                        mainIntent.putExtra("object",user);
                        startActivity(mainIntent);
                        // Finishing removes the splash from the back stack, so pressing back on
                        // the next screen does not return here.
                        finish();
                    }else {
                        Intent mainIntent = new Intent(mContext, SignInActivity.class);
                        startActivity(mainIntent);
                        finish();
                    }
                }

            }
        };
        splashThread.start();
    }

    /**
     * Null or empty email, name or pic leave the earlier stored value in place. Id and type are
     * always written as decimal strings so later parseInt calls can read them, e.g. id 42 is
     * stored as "42".
     */
    public void setLogIn(String email, int id,int type,String name,String pic,Context context){
        SharedPreferences myShare;
        myShare = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor myEditor = myShare.edit();

        if (email != null && !email.equals(""))
            myEditor.putString("email", email);

        if (name != null && !name.equals(""))
            myEditor.putString("name", name);

        if (pic != null && !pic.equals(""))
            myEditor.putString("pic", pic);


        myEditor.putString("id", id + "");
        myEditor.putString("type",type+"");

        // apply updates the in-memory preferences at once and writes to disk in the background.
        myEditor.apply();
    }

    /**
     * Writing "logout" to email is what sends the next launch to the sign-in screen. Register is
     * reset to "0", while readers fall back to "-1" only when the key is absent.
     */
    public void setLogOut(Context context){
        SharedPreferences myShare;
        myShare = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor myEditor = myShare.edit();

        myEditor.putString("email", "logout");
        myEditor.putString("name", "*");
        myEditor.putString("pic", "*");

        myEditor.putString("id", "-1");
        myEditor.putString("type","-1");

        myEditor.putString("gender","-1");
        myEditor.putString("specialty","-1");
        myEditor.putString("address","-1");
        myEditor.putString("phone","-1");
        myEditor.putString("pmdc","-1");
        myEditor.putString("cnic","-1");
        myEditor.putString("intro","-1");
        myEditor.putString("register","0");
        myEditor.putString("active","0");
        myEditor.apply();
    }

    /**
     * Follows the same skip-if-empty rule as setLogIn for every profile string. For example, phone
     * "" keeps the previously stored phone. Active is always overwritten, as its decimal string.
     */
    public void setRegister(String email, int id, int type, String name, String pic, String gender, String specialty, String address, String phone, String intro,String register,int active,String cnic,String pmdc,Context context){
        SharedPreferences myShare;
        myShare = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor myEditor = myShare.edit();

        if (email != null && !email.equals(""))
            myEditor.putString("email", email);
        if (name != null && !name.equals(""))
            myEditor.putString("name", name);
        if (pic != null && !pic.equals(""))
            myEditor.putString("pic", pic);

        myEditor.putString("id", id + "");
        myEditor.putString("type",type+"");

        if (gender != null && !gender.equals(""))
            myEditor.putString("gender",gender);
        if (specialty != null && !specialty.equals(""))
            myEditor.putString("specialty",specialty);
        if (address != null && !address.equals(""))
            myEditor.putString("address",address);
        if (phone != null && !phone.equals(""))
            myEditor.putString("phone",phone);
        if (intro != null && !intro.equals(""))
            myEditor.putString("intro", intro);
        if (cnic != null && !cnic.equals(""))
            myEditor.putString("cnic", cnic);
        if (pmdc != null && !pmdc.equals(""))
            myEditor.putString("pmdc", pmdc);
        if (register != null && !register.equals(""))
            myEditor.putString("register", register);

        myEditor.putString("active",active+"");
        myEditor.apply();
    }

    /**
     * Builds a fresh User from the stored keys with the same defaults as onCreate, but it reads
     * neither rating nor register.
     */
    public User getLogedInID(Context context){

        SharedPreferences myShare;
        myShare = PreferenceManager.getDefaultSharedPreferences(context);
        User user = new User();

        int id = Integer.parseInt(myShare.getString("id", "-1"));
        int type=Integer.parseInt(myShare.getString("type", "-1"));
        String email = myShare.getString("email", "logout");
        String name = myShare.getString("name", "*");
        String pic = myShare.getString("pic","*");

        user.setUserId(id);
        user.setUserType(type);
        user.setUserEmail(email);
        user.setUserName(name);
        user.setPic(pic);
        user.setActive(0);
        user.setGender(myShare.getString("gender", "-1"));
        user.setSpeciality(myShare.getString("specialty", "-1"));
        user.setAddress(myShare.getString("address", "-1"));
        user.setPhone(myShare.getString("phone", "-1"));
        user.setIntro(myShare.getString("intro", "-1"));
        user.setCnin(myShare.getString("cnic", "-1"));
        user.setPmdc(myShare.getString("pmdc", "-1"));
        // This stored value replaces the setActive(0) set earlier, so the result reflects what was
        // saved.
        user.setActive(Integer.parseInt(myShare.getString("active", "0")));
        return user;
    }
}
