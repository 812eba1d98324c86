/*
 * Main screen of the app: a toolbar and navigation drawer around one content container that always
 * holds one fragment. onCreate wires the drawer toggle and loads MainFragment.
 * onNavigationItemSelected swaps in the fragment for the chosen drawer item, or starts a share
 * chooser, or logs out and returns to SignInActivity. Back presses first close the drawer, then
 * pop fragment transactions, and only then need a second press within two seconds to leave.
 * onDestroy stops BackgroundBroadcastService, and an inner AsyncTask reads a version string from a
 * store listing page with Jsoup.
 */
package com.sytelix.mainmma;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.jsoup.Jsoup;

/**
 * The activity is its own drawer listener, so every tap on a drawer menu item arrives in
 * onNavigationItemSelected.
 */
public class HomeAcivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    Context mContext;

    TextView mNavNameTextView;
    TextView mNavEmailTextView;
    ImageView mNavProfileImageView;

    NavigationView navigationView;

    String JSON_STRING = "";


    User userobj;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_acivity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setTitle("MMA Conference");

        mContext = this;
        userobj = new User();

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        mNavEmailTextView = (TextView)findViewById(R.id.nav_profile_email_textview);

        // The toggle links the toolbar's navigation icon to the drawer. It is registered as the
        // drawer listener so the icon follows drawer movement, and syncState sets the icon to
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
            this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The first fragment is not added to the back stack, so with only this screen showing a
        // back press reaches the double-press exit logic.
        MainFragment cFragment = new MainFragment();
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction ft  = fragmentManager.beginTransaction();
        ft.replace(R.id.content_home_acivity, cFragment);
        ft.commit();


    }


    /**
     * Walks the running services and returns true at the first whose class name equals the given
     * string, or false after the last one. On newer Android versions getRunningServices only
     * reports this app's own services.
     */
    private boolean isServiceRunning(){
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("com.wilsons.cardiopedia.BackgroundBroadcastService".equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home_acivity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {

            // The settings action resets the content to MainFragment without a back stack entry,
            // so earlier entries remain below it.
            MainFragment cFragment = new MainFragment();
            FragmentManager fragmentManager = getFragmentManager();

            FragmentTransaction ft  = fragmentManager.beginTransaction();

            ft.replace(R.id.content_home_acivity, cFragment);
            ft.commit();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Each drawer branch replaces whatever fragment is in the content container. Most also
        // record the transaction on the back stack, so Back restores the previous screen.
        // popBackStack in onBackPressed takes no name, so the different entry names used below do
        // not change its behaviour.
        if (id == R.id.home) {
            MainFragment cFragment = new MainFragment();
            FragmentManager fragmentManager = getFragmentManager();

            FragmentTransaction ft  = fragmentManager.beginTransaction();
            // addToBackStack and replace may come in either order, because the transaction is only
            // recorded and run when commit is called.
            ft.addToBackStack("Home Activity");
            ft.replace(R.id.content_home_acivity, cFragment);
            ft.commit();
        }
        else if (id == R.id.event) {

            HighlightsFragment cFragment = new HighlightsFragment();
            FragmentManager fragmentManager = getFragmentManager();

            FragmentTransaction ft  = fragmentManager.beginTransaction();

            ft.addToBackStack("Home Activity");


            ft.replace(R.id.content_home_acivity, cFragment);
            ft.commit();
        }
        else if (id == R.id.program) {
            ProgramInnerFragment cFragment = new ProgramInnerFragment();
            FragmentManager fragmentManager = getFragmentManager();

            FragmentTransaction ft  = fragmentManager.beginTransaction();

            ft.addToBackStack("Home Activity");


            ft.replace(R.id.content_home_acivity, cFragment);
            ft.commit();
        }
        else if (id == R.id.committee) {
            CommetiesFragment cFragment = new CommetiesFragment();
            FragmentManager fragmentManager = getFragmentManager();

            FragmentTransaction ft  = fragmentManager.beginTransaction();
            ft.addToBackStack("Home Activity");
            ft.replace(R.id.content_home_acivity, cFragment);
            ft.commit();
        }
        else if (id == R.id.registeration) {
            RegisterFragment cFragment = new RegisterFragment();
            FragmentManager fragmentManager = getFragmentManager();

            FragmentTransaction ft  = fragmentManager.beginTransaction();

            ft.addToBackStack("Home Activity");
            ft.replace(R.id.content_home_acivity, cFragment);
            ft.commit();
        }
        else if (id == R.id.member) {
            DoctorsDirectoryFragment cFragment = new DoctorsDirectoryFragment();
            FragmentManager fragmentManager = getFragmentManager();

            FragmentTransaction ft  = fragmentManager.beginTransaction();
            ft.addToBackStack("Home Activity");
            ft.replace(R.id.content_home_acivity, cFragment);
            ft.commit();
        }
        else if (id == R.id.abstracts) {
            // The page to load reaches TextBooksFragment through its "url" argument. The arguments
            // must be set before the fragment is committed, and the floor branch uses the same
            // pattern with another page.
            TextBooksFragment cFragment = new TextBooksFragment();
            Bundle data = new Bundle();//create bundle instance
            data.putString("url", "http://conference.example/abstract.htm");
            cFragment.setArguments(data);//set data to bundle
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.content_home_acivity, cFragment);
            ft.addToBackStack("prog");
            ft.commit();
        }

        else if (id == R.id.sponsers) {
            SponsorsFragment cFragment =  new SponsorsFragment();
            FragmentManager fragmentManager = getFragmentManager();

            FragmentTransaction ft = fragmentManager.beginTransaction();


            ft.addToBackStack("online");
            ft.replace(R.id.content_home_acivity, cFragment);
            ft.commit();

        }
        else if (id == R.id.getz) {
            // This item opens the same VenueeFragment as the venue item further down.
            VenueeFragment cFragment =  new VenueeFragment();
            FragmentManager fragmentManager = getFragmentManager();

            FragmentTransaction ft = fragmentManager.beginTransaction();


            ft.addToBackStack("online");
            ft.replace(R.id.content_home_acivity, cFragment);
            ft.commit();

        }
        else if(id == R.id.location){
            LocationFragment cFragment = new LocationFragment();
            FragmentManager fragmentManager = getFragmentManager();

            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.addToBackStack("Home Activity");
            ft.replace(R.id.content_home_acivity, cFragment);
            ft.commit();
        }
        else if (id == R.id.floor) {
            TextBooksFragment cFragment = new TextBooksFragment();
            Bundle data = new Bundle();//create bundle instance
            data.putString("url", "http://conference.example/floor.htm");
            cFragment.setArguments(data);//set data to bundle
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.content_home_acivity, cFragment);
            ft.addToBackStack("prog");
            ft.commit();
        }
        else if (id == R.id.checkin) {
            CheckInFragment cFragment =  new CheckInFragment();
            FragmentManager fragmentManager = getFragmentManager();

            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.addToBackStack("Home Activity");
            ft.replace(R.id.content_home_acivity, cFragment);
            ft.commit();
        }

        else if (id == R.id.download) {
            TextBooksListFragment cFragment = new TextBooksListFragment();

            FragmentManager fragmentManager = getFragmentManager();

            FragmentTransaction ft = fragmentManager.beginTransaction();


            ft.addToBackStack("Home Activity");
            ft.replace(R.id.content_home_acivity, cFragment);
            ft.commit();
        }
        else if(id == R.id.venue){
            VenueeFragment cFragment = new VenueeFragment();
            FragmentManager fragmentManager = getFragmentManager();

            FragmentTransaction ft = fragmentManager.beginTransaction();


            ft.addToBackStack("Home Activity");
            ft.replace(R.id.content_home_acivity, cFragment);
            ft.commit();


        }
        else if (id == R.id.contact) {
            ContactFragment cFragment = new ContactFragment();
            FragmentManager fragmentManager = getFragmentManager();

            FragmentTransaction ft = fragmentManager.beginTransaction();


            ft.addToBackStack("Home Activity");
            ft.replace(R.id.content_home_acivity, cFragment);
            ft.commit();

        }
        else if (id == R.id.share) {
                // ACTION_SEND with text/plain plus createChooser lets the user pick any app that
                // accepts text. The subject comes from the app_name string, and the body holds a
                // download message with the store link.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, getApplicationContext().getString(R.string.app_name));
                String shareMessage= "Download this app: \nhttps://play.google.com/store/apps/details?id=com.sytelix.mainmma";
                share.putExtra(Intent.EXTRA_TEXT, shareMessage);
                startActivity(Intent.createChooser(share, "Share using"));
        }
        else if (id == R.id.logout) {
            // A SplashActivity is created with new only to call its logout helper. The new sign-in
            // task is started with CLEAR_TOP and NEW_TASK and this activity finishes, so Back does
            // not return to the signed-in screens.
            SplashActivity splashActivity = new SplashActivity();
            splashActivity.setLogOut(mContext);
            Intent signInIntent = new Intent(mContext,SignInActivity.class);
            signInIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(signInIntent);
            finish();

        }

        // Runs after every branch, including share and logout, and returning true marks the item
        // as handled.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }



    /**
     * Same logout sequence as the drawer branch, for callers holding a context. The final cast
     * requires that context to be an Activity, otherwise it throws ClassCastException.
     */
    public void logout(Context context){
        SplashActivity splashActivity = new SplashActivity();
        splashActivity.setLogOut(context);
        Intent signInIntent = new Intent(context, SignInActivity.class);
        signInIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(signInIntent);
        ((Activity) context).finish();
    }

    /**
     * The service is stopped every time this activity is destroyed, which also includes
     * destruction for configuration changes such as rotation. Calling stopService when the service
     * is not running has no effect.
     */
    @Override
    protected void onDestroy() {
        Intent serviceIntent = new Intent(mContext, BackgroundBroadcastService.class);
        stopService(serviceIntent);
        super.onDestroy();
    }

    /**
     * Set by the first back press at the root screen and cleared again after 2000 ms, so only a
     * second press inside that window exits.
     */
    boolean doubleBackToExitPressedOnce = false;
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Priority order: an open drawer is closed first, then a fragment transaction is popped,
        // and only with an empty back stack does the exit check run.
        if(drawer.isDrawerOpen(GravityCompat.START)){
            drawer.closeDrawer(GravityCompat.START);
        }
        else if(getFragmentManager().getBackStackEntryCount()>0)
            getFragmentManager().popBackStack();
        else if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
        }
        else {
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit.", Toast.LENGTH_SHORT).show();

            // The Handler posts to the main thread's looper, so the reset runs on the same thread
            // that reads the flag in onBackPressed.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce=false;
                }
            }, 2000);
        }
    }



    /**
     * Fetches the store listing page with a 10-second timeout and a desktop browser user agent,
     * then returns the text of the first softwareVersion div. Any failure returns the empty
     * string, including a network error or a page with no matching div (first() returns null and
     * the following call throws). The result is handed to onPostExecute, whose body is empty.
     */
    class FetchAppVersionFromGooglePlayStore extends AsyncTask<String, Void, String> {
        @Override protected String doInBackground(String... urls) {
            String newVersion = "";
            try {
                newVersion = Jsoup.connect("https://play.google.com/store/apps/details?id=com.ortho.myanmar&hl=en")
                        .timeout(10000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get()
                        .select("div[itemprop=softwareVersion]")
                        .first()
                        .ownText();
                return newVersion;
            } catch (Exception e) {
                return newVersion;
            }
        }

        @Override
        protected void onPostExecute(String result) {

        }



    }



}
