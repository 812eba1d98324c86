/*
 * Robolectric tests of the list screens that load from the test conference server: the committee
 * tabs, the member directory with its search and profile opening, and the download, guideline and
 * prepare lists. Each screen is reached through the app's own navigation or shown in the home
 * content frame. waitFor lets the background loads finish before rows, headers and the URLs handed
 * to TextBooksFragment are checked, and one test stops the server to check the failure alert.
 */
package com.sytelix.mainmma;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import conference.ConferenceServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConferenceListsTest extends AppTestCase {

    /**
     * Builds each row view afresh from the adapter and collects its name text, so the shown order
     * can be compared as a single string such as [A, B].
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.online_name_tv)).getText().toString());
        }
        return names;
    }

    @Test
    public void committeeTabsShowTheirMembersUnderAHeader() throws Exception {
        signIn(1, "Dr. Aung Ko", "aung@mma.example", null);
        HomeAcivity home = home();
        click(home.findViewById(R.id.committee));
        final CommetiesFragment committees = (CommetiesFragment) shown(home);
        // The list shown on opening matches the Organizing tab's members, which are checked again
        // as the last tab below.
        waitFor(() -> committees.mMembersList.size() == 2);
        assertEquals("[Dr. Aung Ko, Dr. Su Myat]", names(committees.mMemberListView).toString());

        TextView[] tabs = {committees.mExhibitionButton, committees.mAcadButton, committees.mFuncButton,
                committees.mCredButton, committees.mFinanButton, committees.mOrganizingButton};
        String[] members = {"[Dr. Thida Win, Dr. Ei Phyu]", "[Dr. Kyaw Zin, Dr. May Thu, Dr. Htun Lin]",
                "[Dr. Su Myat, Dr. Min Htet]", "[Dr. Htun Lin]", "[Dr. Thida Win, Dr. Aung Ko]", "[Dr. Aung Ko, Dr. Su Myat]"};
        String[] headers = {"Exhibition", "Academic", "Functional", "Credential", "Financial", "Organizing"};
        // Tabs, expected members and headers are parallel arrays: index i gives the tab to click,
        // the names expected and the header text on the first row.
        for (int i = 0; i < tabs.length; i++) {
            final String expected = members[i];
            click(tabs[i]);
            // Waiting on the exact names rather than on a count keeps the previous tab's list from
            // passing while the new load is still in flight.
            waitFor(() -> expected.equals(names(committees.mMemberListView).toString()));
            ListView list = committees.mMemberListView;
            assertEquals(headers[i], ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.alpha)).getText().toString());
            // Only the first row shows the committee header; the second row, when there is one,
            // has it hidden.
            assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.sep).getVisibility());
            if (list.getAdapter().getCount() > 1) {
                assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.sep).getVisibility());
            }
        }

        // a committee that has no members yet
        server.tables.get("committees").removeIf(member -> member.get("Committee").equals("Credential"));
        click(committees.mCredButton);
        waitFor(() -> committees.mMemberListView.getCount() == 0);
    }

    @Test
    public void committeesSayWhenTheServerIsDown() throws Exception {
        HomeAcivity home = home();
        // The home screen is built first and the server is stopped afterwards, so only the
        // committee request meets the stopped server.
        ConferenceServer.stop();
        final CommetiesFragment committees = show(home, new CommetiesFragment());
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(committees.mMembersList.isEmpty());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void membersDirectorySearchesAndOpensAProfileReadOnly() throws Exception {
        signIn(1, "Dr. Aung Ko", "aung@mma.example", null);
        HomeAcivity home = home();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.member, 0);
        final DoctorsDirectoryFragment directory = (DoctorsDirectoryFragment) shown(home);
        // The full directory of eight seed members loads on opening, before any search.
        waitFor(() -> directory.mOnlineMembersList.size() == 8);

        click(directory.mSearchImageView);
        assertEquals(View.INVISIBLE, directory.mProgressLayout.getVisibility());

        // The search matches part of a name regardless of case: lower-case thu finds one member.
        directory.mSearchMembersEditText.setText("thu");
        click(directory.mSearchImageView);
        waitFor(() -> directory.mOnlineMembersList.size() == 1);
        assertEquals("[Dr. May Thu]", names(directory.mOnlineMemberListView).toString());

        clickRow(directory.mOnlineMemberListView, 0);
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(EditProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The opened profile carries hidden 1 and the full member record, including specialty,
        // address and phone.
        assertEquals(1, profile.getIntExtra("hidden", 0));
        User member = (User) profile.getSerializableExtra("object");
        assertEquals("Paediatrics", member.getSpeciality());
        assertEquals("Yangon", member.getAddress());
        assertEquals("09-420000004", member.getPhone());

        directory.mSearchMembersEditText.setText("nobody");
        click(directory.mSearchImageView);
        waitFor(() -> directory.mOnlineMemberListView.getCount() == 0);
        // The online-members button restores the unfiltered list of eight after a search that
        // found no one.
        click(directory.mOnlineMembersButton);
        waitFor(() -> directory.mOnlineMemberListView.getCount() == 8);

        // the member goes home before the profile comes
        synchronized (server) {
            clickRow(directory.mOnlineMemberListView, 0);
            click(directory.mHomeFooterButtonIcon);
        }
        // The progress layout hides once the pending request ends, and only then is it checked
        // that no profile was started.
        waitFor(() -> directory.mProgressLayout.getVisibility() == View.INVISIBLE);
        assertTrue(shown(home) instanceof MainFragment);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void downloadGuidelineAndPrepareListsOpenTheirItems() throws Exception {
        HomeAcivity home = home();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.download, 0);
        final TextBooksListFragment downloads = (TextBooksListFragment) shown(home);
        final GuidelinesListFragment guidelines = new GuidelinesListFragment();
        final PrepareListFragment prepare = new PrepareListFragment();
        waitFor(() -> downloads.mList.size() == 3);
        clickRow(downloads.mListView, 1);
        assertEquals("http://mma.example/downloads/abstract_book.pdf", ((TextBooksFragment) shown(home)).url);

        show(home, guidelines);
        waitFor(() -> guidelines.mList.size() == 3);
        assertEquals("Dengue Clinical Management", ((TextView) guidelines.mListView.getAdapter()
                .getView(1, null, guidelines.mListView).findViewById(R.id.file_name_tv)).getText().toString());
        clickRow(guidelines.mListView, 1);
        assertEquals("http://mma.example/guidelines/dengue.pdf", ((TextBooksFragment) shown(home)).url);

        show(home, prepare);
        waitFor(() -> prepare.mList.size() == 2);
        clickRow(prepare.mListView, 0);
        assertEquals("http://mma.example/prepare/abstracts.pdf", ((TextBooksFragment) shown(home)).url);
    }
}
