/*
 * Robolectric tests of the account flows: signing in against the test conference server, the local
 * checks that run before any request, completing one's own profile before discussions open,
 * viewing another member's profile read-only, and signing out. The tests read the default shared
 * preferences to see what each flow leaves behind, and read the latest dialog to see which alert
 * was shown.
 */
package com.sytelix.mainmma;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestCase {

    /**
     * Returns null for a missing key, so an absent login reads as null and not as an empty string.
     */
    private static String preference(String key) {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString(key, null);
    }

    /**
     * Reads the message view of the most recent dialog; it throws a NullPointerException if no
     * dialog was shown. DiscussionsTest reuses it.
     */
    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static SignInActivity signInWith(String email, String password) {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) signIn.findViewById(R.id.email_edittext)).setText(email);
        ((EditText) signIn.findViewById(R.id.password_edittext)).setText(password);
        click(signIn.findViewById(R.id.sign_in_button));
        return signIn;
    }

    @Test
    public void memberSignsInAndTheNextStartGoesHome() throws Exception {
        // her name as the server keeps it, in Myanmar script
        Map<String, String> name = new HashMap<>();
        name.put("id", "2");
        name.put("name", "ဒေါ်သီတာဝင်");
        // The name of member 2 is first set on the server through the profile update script, so
        // the login answer carries non-ASCII text and checks that ServerRequest's UTF-8 reading
        // keeps it intact.
        server.answer("update_profile.php", name);
        final SignInActivity signIn = signInWith("thida@mma.example", "thida123");
        // Sign-in finishes itself only on a successful login, so isFinishing marks the end of the
        // background request.
        waitFor(signIn::isFinishing);
        Intent home = shadowOf(signIn).getNextStartedActivity();
        assertEquals(HomeAcivity.class.getName(), home.getComponent().getClassName());
        assertEquals("ဒေါ်သီတာဝင်", ((User) home.getSerializableExtra("object")).getUserName());
        assertEquals("thida@mma.example", preference("email"));
        assertEquals("2", preference("id"));

        // A fresh splash screen started after sign-in should go straight to home, which shows that
        // the stored login outlives the sign-in screen.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(splash::isFinishing);
        assertEquals(HomeAcivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordOrEmptyFieldKeepsTheMemberOnSignIn() throws Exception {
        SignInActivity signIn = signInWith("thida@mma.example", "wrong");
        // The wrong password needs a server round trip, so the test waits for the alert; the
        // empty-field case below shows its alert at once, with no wait.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Wrong email or password", dialogMessage());
        assertFalse(signIn.isFinishing());
        assertNull(preference("email"));

        // Clears the recorded dialog so that dialogMessage reads the new alert and not the earlier
        // one.
        ShadowDialog.reset();
        signIn = signInWith("thida@mma.example", "");
        assertEquals("Please enter your email and password", dialogMessage());
        assertNull(shadowOf(signIn).getNextStartedActivity());
    }

    @Test
    public void memberCompletesOwnProfileThenReachesDiscussions() throws Exception {
        // A null specialty signs in without a completed profile, so opening discussions must route
        // to the profile editor first.
        signIn(5, "Dr. Min Htet", "minhtet@mma.example", null);
        HomeAcivity home = home();
        LearningFragment learning = show(home, new LearningFragment());
        click(learning.getView().findViewById(R.id.discussions_layout));
        Intent edit = shadowOf(home).getNextStartedActivity();
        // The editor is opened with registered set to 0, the value expected for a member who has
        // no specialty yet.
        assertEquals(0, edit.getIntExtra("registered", -1));

        final EditProfileActivity profile = Robolectric.buildActivity(EditProfileActivity.class, edit).setup().get();
        assertEquals("", profile.mSpecialtyEditText.getText().toString());
        profile.mSpecialtyEditText.setText("Family Medicine");
        profile.mCityEditText.setText("Bago");
        click(profile.mSaveButton);
        waitFor(profile::isFinishing);
        // Reads the member's record back from the server to confirm that the save reached it, not
        // only local storage.
        assertTrue(server.answer("profile_by_id.php", Collections.singletonMap("id", "5")).contains("\"specialty\":\"Family Medicine\""));
        assertEquals("Family Medicine", preference("specialty"));

        click(learning.getView().findViewById(R.id.discussions_layout));
        assertTrue(shown(home) instanceof DiscussionListFragment);
    }

    @Test
    public void anotherMembersProfileIsReadOnly() {
        User member = new User();
        member.setUserName("Dr. May Thu");
        member.setSpeciality("Paediatrics");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditProfileActivity.class);
        intent.putExtra("object", member);
        // hidden set to 1 is the extra the directory and discussion screens pass when they open
        // someone else's profile.
        intent.putExtra("hidden", 1);
        EditProfileActivity profile = Robolectric.buildActivity(EditProfileActivity.class, intent).setup().get();
        assertEquals("Dr. May Thu", profile.mNameEditText.getText().toString());
        assertEquals("Paediatrics", profile.mSpecialtyEditText.getText().toString());
        assertFalse(profile.mSpecialtyEditText.isEnabled());
        assertEquals(View.GONE, profile.mSaveButton.getVisibility());
    }

    @Test
    public void memberSignsOutFromTheDrawerAndEveryFooter() {
        // Each footer fragment is checked, and the null entry checks the navigation drawer
        // instead. The loop signs in again on every pass because each logout clears the stored
        // login.
        Fragment[] footers = {new DiscussionListFragment(), new DoctorsDirectoryFragment(), new GuidelinesListFragment(),
                new PrepareListFragment(), new DrugsFragment(), new DrugInteractionsFragment(), new UptodateFragment(),
                new ProceduresFragment(), new YoutubeFragment(), null};
        for (Fragment footer : footers) {
            signIn(1, "Dr. Aung Ko", "aung@mma.example", "Orthopaedics");
            HomeAcivity home = home();
            if (footer == null) {
                ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.logout, 0);
            } else {
                click(show(home, footer).getView().findViewById(R.id.logout_icon_footer_view));
            }
            // Sign-out leaves the marker values logout and -1 in place rather than removing the
            // keys.
            assertEquals("logout", preference("email"));
            assertEquals("-1", preference("specialty"));
            assertEquals(SignInActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            assertTrue(home.isFinishing());
        }
    }
}
