/*
 * Robolectric tests of the discussion feature: paging and sorting the list, creating a post,
 * opening a post with its pictures, sending and receiving comments through CommentRequestService,
 * uploading and downloading an attached file, and opening author and commenter profiles. Each test
 * reaches the list as a member would, signed in with a specialty, then drives fragments inside the
 * shared home field and waits on background work with waitFor. Robolectric only records started
 * services, so the tests run the comment service themselves and advance the main looper's clock to
 * trigger each comment poll.
 */
package com.sytelix.mainmma;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import conference.ConferenceServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiscussionsTest extends AppTestCase {

    /**
     * Set by discussionList and used by open, so open must only be called after discussionList.
     */
    private HomeAcivity home;

    /**
     * Signing in with a specialty lets the discussions tile open the list directly; the first page
     * holds twenty posts.
     */
    private DiscussionListFragment discussionList() throws Exception {
        signIn(1, "Dr. Aung Ko", "aung@mma.example", "Orthopaedics");
        home = home();
        LearningFragment learning = show(home, new LearningFragment());
        click(learning.getView().findViewById(R.id.discussions_layout));
        final DiscussionListFragment list = (DiscussionListFragment) shown(home);
        waitFor(() -> list.mDiscussionList.size() == 20);
        return list;
    }

    private static void scrollToEnd(ListView list) {
        // Selecting the last row is what makes the list ask for its next page.
        list.setSelection(list.getAdapter().getCount() - 1);
        idle();
    }

    /**
     * Opens a post by the id passed as the notify_id argument, without going through the list
     * rows.
     */
    private DiscussionFragment open(String postId) {
        DiscussionFragment discussion = new DiscussionFragment();
        android.os.Bundle data = new android.os.Bundle();
        data.putString("notify_id", postId);
        discussion.setArguments(data);
        return show(home, discussion);
    }

    /** Runs the comment service that the discussion started, as Android would. */
    private void runCommentService() {
        // Drains the queue and keeps the last started service intent, which is the one from the
        // discussion just opened.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertEquals(CommentRequestService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(CommentRequestService.class, started).create().startCommand(0, 1);
    }

    private static void nextCommentRequest() {
        // Advances the main looper's clock by one polling interval, so the service's next
        // scheduled request runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CommentRequestService.REQUEST_INTERVAL));
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void listPagesByTwentyNewestOrMostDiscussedFirst() throws Exception {
        final DiscussionListFragment list = discussionList();
        assertEquals("Clubfoot Ponseti method", list.mDiscussionList.get(0).getPostTitle());
        scrollToEnd(list.mDiscussionListView);
        // Scrolling to the end loads the remaining five of the 25 seed posts; a second scroll,
        // after a short pause, must add nothing.
        waitFor(() -> list.mDiscussionList.size() == 25);
        scrollToEnd(list.mDiscussionListView);
        Thread.sleep(300);
        idle();
        assertEquals(25, list.mDiscussionDataAdapter.getCount());

        // The most-discussed order starts over from the first page, so the list drops back to
        // twenty before paging again.
        click(list.mMostDiscussbutton);
        waitFor(() -> list.mDiscussionList.size() == 20);
        // The first five ids are joined into one string so that a single assertion checks the
        // whole ordering.
        assertEquals("3 10 22 7 1", list.mDiscussionList.get(0).getPostId() + " " + list.mDiscussionList.get(1).getPostId() + " "
                + list.mDiscussionList.get(2).getPostId() + " " + list.mDiscussionList.get(3).getPostId() + " "
                + list.mDiscussionList.get(4).getPostId());
        scrollToEnd(list.mDiscussionListView);
        waitFor(() -> list.mDiscussionDataAdapter.getCount() == 25);
    }

    @Test
    public void createdDiscussionComesFirstUnderNewest() throws Exception {
        DiscussionListFragment list = discussionList();
        click(list.mFabButton);
        CreateDiscussionFragment create = (CreateDiscussionFragment) shown(home);
        create.mTitleEditText.setText("Fracture clinic waiting times");
        create.mContentEditText.setText("How long do your patients wait?");
        click(create.getView().findViewById(R.id.post_discussion_button));
        // Posting returns to a new list fragment, so the test waits for it and reads that one, not
        // the old list.
        waitFor(() -> shown(home) instanceof DiscussionListFragment);
        final DiscussionListFragment newList = (DiscussionListFragment) shown(home);
        waitFor(() -> newList.mDiscussionList.size() == 20);
        assertEquals("Fracture clinic waiting times", newList.mDiscussionList.get(0).getPostTitle());
        assertEquals("Dr. Aung Ko", newList.mDiscussionList.get(0).getPostByName());
    }

    @Test
    public void openedDiscussionShowsThePostAndItsPictures() throws Exception {
        DiscussionListFragment list = discussionList();
        clickRow(list.mDiscussionListView, 0);
        DiscussionFragment discussion = (DiscussionFragment) shown(home);
        assertEquals("Clubfoot Ponseti method", discussion.mDiscussionTitleTextView.getText().toString());
        assertEquals("Dr. Aung Ko", discussion.mDiscussionByNameTextView.getText().toString());
        assertTrue(discussion.mDiscussionContentTextView.getText().toString().startsWith("What is your current practice for clubfoot"));
        // Date and time are checked in the formats the post screen shows: month-day-year and a
        // 12-hour clock.
        assertEquals("12-25-2019", discussion.mDiscussionDateTextView.getText().toString());
        assertEquals("12:48 PM", discussion.mDiscussionTimeTextView.getText().toString());
        assertEquals("0", discussion.mDiscussionCommentCountTextView.getText().toString());
        BaseSliderView picture = discussion.mDiscussionImageView.getCurrentSlider();
        assertEquals("http://mma.example/uploads/ward.png", picture.getBundle().getString("extra"));
        discussion.mDiscussionImageView.moveNextPosition(false);
        assertEquals("http://mma.example/uploads/xray.png", discussion.mDiscussionImageView.getCurrentSlider().getBundle().getString("extra"));

        picture.getView().performClick();
        Intent shown = shadowOf(home).getNextStartedActivity();
        assertEquals(PicDisplayActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("http://mma.example/uploads/ward.png", shown.getStringExtra("url"));

        // Opening a second post replaces the first, which must unregister its comment receiver, so
        // exactly one receiver stays registered.
        final DiscussionFragment notified = open("10");
        waitFor(() -> "Snake bite antivenom dosing".equals(notified.mDiscussionTitleTextView.getText().toString()));
        assertEquals("3", notified.mDiscussionCommentCountTextView.getText().toString());
        // the discussion left behind no longer listens for comments
        long receivers = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(receiver -> receiver.broadcastReceiver instanceof DiscussionFragment.CommentRequestReceiver).count();
        assertEquals(1, receivers);
    }

    @Test
    public void commentsComeInAndASentCommentShowsUp() throws Exception {
        discussionList();
        final DiscussionFragment discussion = open("3");
        runCommentService();
        waitFor(() -> discussion.mCommentsList.size() == 4);

        // With an empty comment box the submit button stays visible, so no send began.
        click(discussion.mSubmitCommentButton);
        assertEquals(View.VISIBLE, discussion.mSubmitCommentButton.getVisibility());

        shadowOf(home).setCurrentFocus(discussion.mCommentContentEditText);
        discussion.mCommentContentEditText.setText("Agreed, early review helps.");
        click(discussion.mSubmitCommentButton);
        // A cleared box marks the send as done; the new comment only appears after the next poll.
        waitFor(() -> discussion.mCommentContentEditText.getText().length() == 0);
        nextCommentRequest();
        waitFor(() -> discussion.mCommentsList.size() == 5);
        assertEquals("Agreed, early review helps.", discussion.mCommentsList.get(4).getCommentContent());
        assertEquals("Dr. Aung Ko", discussion.mCommentsList.get(4).getCommentByName());
    }

    @Test
    public void pickedFileIsUploadedAndDownloaded() throws Exception {
        discussionList();
        final DiscussionFragment discussion = open("7");
        runCommentService();
        waitFor(() -> discussion.mCommentsList.size() == 1);

        // The picked file is written to the app cache and handed back as the picker's result with
        // a file URI.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
        byte[] bytes = "Ward round notes\n".getBytes(StandardCharsets.UTF_8);
        Files.write(picked.toPath(), bytes);
        click(discussion.mAttachFileImageView);
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        idle();
        confirm();
        // The submit button reappears once the upload finishes. The upload then shows up as a
        // type-1 comment whose content is the stored file's URL.
        waitFor(() -> discussion.mSubmitCommentButton.getVisibility() == View.VISIBLE);
        nextCommentRequest();
        waitFor(() -> discussion.mCommentsList.size() == 2);
        assertEquals(1, discussion.mCommentsList.get(1).getCommentType());
        String url = discussion.mCommentsList.get(1).getCommentContent();
        // The server keeps the original file name after a prefix and an underscore.
        assertTrue(url.startsWith("http://mma.example/uploads/") && url.endsWith("_notes.txt"));

        ListView comments = discussion.mCommentsListView;
        View row = comments.getAdapter().getView(1, null, comments);
        View download = row.findViewById(R.id.btnDownload);
        assertEquals(View.VISIBLE, download.getVisibility());
        click(download);
        confirm();
        // The download is saved in external storage as GyaeApp followed by the last URL segment,
        // with no separator.
        final File saved = new File(Environment.getExternalStorageDirectory(), "GyaeApp" + url.substring(url.lastIndexOf("/") + 1));
        waitFor(saved::exists);
        // The file can exist before all its bytes are written, so a short pause comes before the
        // byte comparison.
        Thread.sleep(200);
        assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));
        waitFor(() -> "File Downloaded Successfully".equals(AccountTest.dialogMessage()));

        // With the server stopped, the same download must report a network error instead.
        ConferenceServer.stop();
        click(download);
        confirm();
        waitFor(() -> "Network Error. Please try again".equals(AccountTest.dialogMessage()));
    }

    @Test
    public void authorAndCommenterProfilesOpenReadOnly() throws Exception {
        discussionList();
        final DiscussionFragment discussion = open("3");
        waitFor(() -> discussion.mDiscussionByNameTextView.getText().length() > 0);
        // Tapping the author name opens that member's profile read-only, carrying the author's id,
        // 3 here.
        click(discussion.mDiscussionByNameTextView);
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent author = shadowOf(home).getNextStartedActivity();
        assertEquals(1, author.getIntExtra("hidden", 0));
        assertEquals(3, ((User) author.getSerializableExtra("object")).getUserId());

        runCommentService();
        waitFor(() -> discussion.mCommentsList.size() == 4);
        View row = discussion.mCommentsListView.getAdapter().getView(0, null, discussion.mCommentsListView);
        click(row.findViewById(R.id.comment_by_tbx));
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent commenter = shadowOf(home).getNextStartedActivity();
        assertEquals(EditProfileActivity.class.getName(), commenter.getComponent().getClassName());
        // The commenter's profile must belong to the comment's author id, whatever the seed order.
        assertEquals(discussion.mCommentsList.get(0).getCommentByID(), ((User) commenter.getSerializableExtra("object")).getUserId());
    }
}
