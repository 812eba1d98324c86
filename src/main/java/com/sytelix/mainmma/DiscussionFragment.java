/*
 * Shows one discussion post with its images, author and comment thread, and lets the user post
 * text or file comments, download attached files and open author profiles. The post comes either
 * from a serialized Post argument or, when a notification id is given, from a server fetch by
 * AsyncGetNotifyDiscussion. Comments arrive through CommentRequestService, which is started on
 * resume and stopped on pause and stop; its broadcasts reach CommentRequestReceiver, which refills
 * the shared mCommentsList and refreshes the adapter. Submitting, profile lookup and downloading
 * each run as an AsyncTask inner class that sends a form-encoded body over HttpURLConnection and
 * reads a JSON reply. UI handlers set shared fields such as post, comment_type,
 * selectedFileBase64, file_type, MEMBER_ID and url_file just before starting the task that reads
 * them.
 */
package com.sytelix.mainmma;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.util.Base64OutputStream;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.github.paolorotolo.expandableheightlistview.ExpandableHeightListView;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscussionFragment extends Fragment implements
        BaseSliderView.OnSliderClickListener,
        ViewPagerEx.OnPageChangeListener {
    TextView mDiscussionTitleTextView;
    EditText mCommentContentEditText;
    TextView mDiscussionContentTextView;
    TextView mDiscussionByNameTextView;
    TextView mDiscussionBySpecialtyTextView;
    TextView mDiscussionCommentCountTextView;
    TextView mDiscussionDateTextView;
    TextView mDiscussionTimeTextView;
    SliderLayout mDiscussionImageView;
    ImageView mPostByImageView;
    ImageButton mSubmitCommentButton;
    Context mContext;
    /**
     * Line buffer for the reply-reading loops in AsyncSubmitComment, AsyncGetComments and
     * AsyncGetNotifyDiscussion; it is a field, so those background loops all write the same
     * variable.
     */
    String JSON_STRING = "";
    ImageView mAttachFileImageView;
    /**
     * Trimmed comment text, captured when the submit button is clicked. A file comment sends
     * whatever text was captured last, or the empty string if nothing was submitted yet.
     */
    String mCommentString = "";
    CommentsDataAdapter mCommentsDataAdapter;
    ArrayList<Comment> mCommentsList;
    ExpandableHeightListView mCommentsListView;
    /**
     * Id of the member whose profile AsyncGetProfile requests; the avatar and name click handlers
     * and viewProfile set it just before starting that task.
     */
    String MEMBER_ID = "";
    ProgressDialog progressDialog;
    User user = new User();
    Comment comment;
    /**
     * Request code sent with the file chooser and matched in onActivityResult to recognise the
     * result.
     */
    private static int PICK_FILE_REQUEST = 2;
    /**
     * Base64 text of the last picked file. No shown code resets it, so every later
     * AsyncSubmitComment run sends it again in the "file" field, text comments included.
     */
    String selectedFileBase64 = "";
    String file_type = "";
    Post post;
    /**
     * "0" marks a text comment and "1" a file comment. It is set before each AsyncSubmitComment
     * run, is sent to the server, and decides whether the upload dialog is shown.
     */
    String comment_type = "0";
    /**
     * Address of the file to download; downloadfile sets it and AsyncDownloadFile reads it when
     * its background work starts.
     */
    String url_file = "";
    /**
     * Intent for the comment sync service. It is rebuilt on each resume with the current post id
     * so that the later stopService calls name the same service.
     */
    Intent CommentSyncIntent;
    private CommentRequestReceiver receiver;
    /**
     * Parses server timestamps such as "yyyy-MM-dd HH:mm:ss"; the two formats below turn the
     * parsed Date into the shown date and time.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * With three y letters SimpleDateFormat still prints the full year when formatting. The time
     * format below gives 12-hour time, so a stored 13:30:00 shows as 01:30 PM.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyy");
    SimpleDateFormat timeformat = new SimpleDateFormat("hh:mm aa");

    public DiscussionFragment() {
        // Required empty public constructor
    }

    /**
     * Inflates the layout, binds views and registers the comment receiver, then fills the post
     * views either from the "discussion" argument or, for a "notify_id" argument, by fetching the
     * post. It also loads the logged-in user and wires the submit, attach and profile handlers.
     * getArguments() must be non-null here, and one of the two keys must be present.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_discussion, container, false);
        mContext = getActivity();
        mDiscussionTitleTextView = (TextView) v.findViewById(R.id.post_title_tv);
        mDiscussionContentTextView = (TextView) v.findViewById(R.id.post_content_tv);
        mDiscussionByNameTextView = (TextView) v.findViewById(R.id.post_by_name_tv);
        mCommentContentEditText = (EditText) v.findViewById(R.id.write_comment_edittext);
        mDiscussionBySpecialtyTextView = (TextView) v.findViewById(R.id.post_by_speciality_tv);
        mDiscussionDateTextView = (TextView) v.findViewById(R.id.post_date_tv);
        mDiscussionTimeTextView = (TextView) v.findViewById(R.id.post_time_tv);
        mDiscussionCommentCountTextView = (TextView) v.findViewById(R.id.post_comments_tv);
        mDiscussionImageView = (SliderLayout) v.findViewById(R.id.post_image_view);
        mPostByImageView = (ImageView) v.findViewById(R.id.post_by_image_view);
        mAttachFileImageView = (ImageView) v.findViewById(R.id.attach_file_imageView);
        mSubmitCommentButton = (ImageButton) v.findViewById(R.id.submit_comment_btn);
        mCommentsListView = (ExpandableHeightListView) v.findViewById(R.id.listview_comments);
        // Shared blocking dialog; only AsyncGetNotifyDiscussion shows and dismisses it.
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("Processing");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // Empty placeholder so the notification path has a Post to store the id in before the
        // server reply replaces it.
        post = new Post();


        // The receiver is registered before any service start below, so the first comment
        // broadcast can be received; onDestroyView unregisters it.
        IntentFilter filter = new IntentFilter(CommentRequestReceiver.PROCESS_RESPONSE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        receiver = new CommentRequestReceiver();
        mContext.registerReceiver(receiver, filter);

        // With a notification id only the post id is known. The comment service is started right
        // away, and the title, content and images are filled later in
        // AsyncGetNotifyDiscussion.onPostExecute.
        if (getArguments().getString("notify_id") != null) {
            post.setPostId(getArguments().getString("notify_id"));
            CommentSyncIntent = new Intent(mContext, CommentRequestService.class);
            CommentSyncIntent.putExtra("commentRequest", post.getPostId());
            mContext.startService(CommentSyncIntent);
            new AsyncGetNotifyDiscussion().execute();
        } else {
            // Replaces the placeholder with the full post passed by the caller, so no network call
            // is needed for the header.
            post = (Post) getArguments().getSerializable("discussion");
            mDiscussionTitleTextView.setText(post.getPostTitle());
            mDiscussionContentTextView.setText(post.getPostContent());
            mDiscussionByNameTextView.setText(post.getPostByName());
            // The specialty line shows this fixed text, not the post's own specialty field.
            mDiscussionBySpecialtyTextView.setText("Cardiopedia Observation");
            mDiscussionCommentCountTextView.setText(post.getPostCommentCount());
            // If the post date does not match the parse pattern, the exception is printed and both
            // date and time views keep their layout text.
            Date date = null;
            try {
                date = simpleDateFormat.parse(post.getPostDate());
                mDiscussionDateTextView.setText(dateFormat.format(date));
                mDiscussionTimeTextView.setText(timeformat.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Each non-empty picture URL becomes one slide, added in A, B, C, D order; a post with
            // two pictures gives two slides.
            if (post.getPostPicA() != null && !post.getPostPicA().equals("")) {
                setimage(post.getPostPicA());
            }
            if (post.getPostPicB() != null && !post.getPostPicB().equals("")) {
                setimage(post.getPostPicB());
            }
            if (post.getPostPicC() != null && !post.getPostPicC().equals("")) {
                setimage(post.getPostPicC());
            }
            if (post.getPostPicD() != null && !post.getPostPicD().equals("")) {
                setimage(post.getPostPicD());
            }
            // On this path the slides do not advance by themselves; the notification path sets a
            // long slide duration instead.
            mDiscussionImageView.stopAutoCycle();
            UrlImageViewHelper.setUrlDrawable(mPostByImageView, post.getPostByPic(), R.drawable.profile_default);
        }
        // The logged-in user supplies the name, picture, specialty and id sent with every comment.
        SplashActivity splashActivity = new SplashActivity();
        user = splashActivity.getLogedInID(mContext);

        // The adapter is given this list object, so both fill paths clear and add to it in place
        // rather than assigning a new list.
        mCommentsList = new ArrayList<>();

        mCommentsDataAdapter = new CommentsDataAdapter(mContext, R.layout.comments_list_row, mCommentsList);
        mCommentsListView.setAdapter(mCommentsDataAdapter);
        // Lets the list take its full height so every comment shows inside the scrolling layout.
        mCommentsListView.setExpanded(true);

        mSubmitCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The length is checked before trimming, so text that is only spaces passes this
                // test and is sent as an empty string; empty text does nothing at all.
                if (mCommentContentEditText.getText().length() > 0) {
                    ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo network_info = manager.getActiveNetworkInfo();
                    if (network_info != null && network_info.isConnected()) {
                        mCommentString = mCommentContentEditText.getText().toString().trim();
                        InputMethodManager inputManager = (InputMethodManager)
                                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Hides the soft keyboard before the request starts.
                        inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        // Marks a plain text comment, so the upload dialog is not shown.
                        comment_type = "0";
                        new AsyncSubmitComment().execute();
                    } else {
                        notifyAlert("No Internet Connection", mContext);
                    }
                }

            }
        });

        mAttachFileImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFileChooser();
            }
        });

        mPostByImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The avatar and the name both open the post author's profile, using the author id
                // stored on the post.
                MEMBER_ID = Integer.toString(post.getPostById());
                new AsyncGetProfile().execute();
            }
        });
        mDiscussionByNameTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MEMBER_ID = Integer.toString(post.getPostById());
                new AsyncGetProfile().execute();
            }
        });
        return v;
    }

    /**
     * Adds one slide that shows picUrl. The URL is kept in the slide's bundle under "extra", and a
     * tap reads it back and opens PicDisplayActivity with it as the "url" extra.
     */
    private void setimage(String picUrl) {
        TextSliderView textSliderView = new TextSliderView(mContext);
        textSliderView.image(picUrl)
                .setScaleType(BaseSliderView.ScaleType.Fit);
        textSliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
            @Override
            public void onSliderClick(BaseSliderView slider) {
                Intent intent = new Intent(mContext, PicDisplayActivity.class);
                // The bundle is attached below before the slide is added, so it is already set by
                // the time a tap can reach this handler.
                intent.putExtra("url", slider.getBundle().get("extra").toString());
                startActivity(intent);
            }
        });
        textSliderView.bundle(new Bundle());
        textSliderView.getBundle().putString("extra", picUrl);
        mDiscussionImageView.addSlider(textSliderView);
    }

    /**
     * Asks the system to pick content of any type, wrapped in a chooser; the result returns to
     * onActivityResult with PICK_FILE_REQUEST.
     */
    private void showFileChooser() {
        Intent intent = new Intent();
        intent.setType("*/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(Intent.createChooser(intent, "Choose File to Upload.."), PICK_FILE_REQUEST);
    }

    /**
     * Reads the picked file into memory as Base64, takes its name from the resolved path, then
     * asks the user to confirm. Nothing is uploaded unless Yes is pressed. Any exception,
     * including a null path from FilePath, only shows a toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == PICK_FILE_REQUEST) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    InputStream inputStream = mContext.getContentResolver().openInputStream(uri);
                    // The whole file is held as one string. Base64 turns every 3 bytes into 4
                    // characters and DEFAULT adds a line break every 76 characters, so a 3000-byte
                    // file becomes 4000 characters plus 52 line breaks.
                    selectedFileBase64 = getStringFile(inputStream);
                    inputStream.close();
                    // file_type actually holds the file name, the text after the last slash:
                    // "/storage/docs/report.txt" gives "report.txt".
                    file_type = checkSelectedFile(FilePath.getPath(mContext, uri));
                    // The upload only starts from this dialog's Yes button.
                    notifyPermissionAlert("Upload File ?");
                } else Toast.makeText(mContext, "You haven't picked any file", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(mContext, e.toString() + " :Something went wrong", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows a Yes/No dialog. Yes submits the already encoded file as a comment; No only closes the
     * dialog.
     */
    private void notifyPermissionAlert(String message) {
        // Building an Alert Dialog
        AlertDialog.Builder notifyAlert = new AlertDialog.Builder(mContext);

        // Setting Dialog Message
        notifyAlert.setMessage(message);

        // On pressing Yes: upload the selected file as a comment
        notifyAlert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Marks a file comment, so AsyncSubmitComment shows its "Uploading File" dialog
                // and sends comment type 1.
                comment_type = "1";
                new AsyncSubmitComment().execute();
            }
        });

        // on pressing cancel button
        notifyAlert.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // Showing Alert Message
        notifyAlert.show();
    }

    /**
     * Copies the stream in 10240-byte chunks through a Base64 encoder into memory and returns the
     * encoded text. On an IOException it prints the trace and returns the empty string, because
     * encodedFile is set only after the encoder closes. The caller owns and closes inputStream.
     */
    public String getStringFile(InputStream inputStream) {

        String encodedFile = "";
        try {
            byte[] buffer = new byte[10240];//specify the size to allow
            int bytesRead;
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            Base64OutputStream output64 = new Base64OutputStream(output, Base64.DEFAULT);

            while ((bytesRead = inputStream.read(buffer)) != -1) {
                output64.write(buffer, 0, bytesRead);
            }
            // Closing the encoder writes the last partial group with its padding, so it must come
            // before toString: 10 bytes give three full 4-character groups, and the tenth byte is
            // written as a fourth group ending "==" only on close.
            output64.close();
            encodedFile = output.toString();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return encodedFile;
    }

    /**
     * Returns the text after the last '/', or the whole string when it contains no slash. The
     * extension test does not change the result, and a null path throws, which onActivityResult
     * catches.
     */
    private String checkSelectedFile(String document_path) {
        String fileName = document_path.substring(document_path.lastIndexOf("/") + 1);
        if ((fileName.endsWith(".txt")) || (fileName.endsWith(".csv")) || (fileName.endsWith(".doc")) || (fileName.endsWith(".docx")) || (fileName.endsWith(".png"))
                || (fileName.endsWith(".jpg")) || (fileName.endsWith(".jpeg")) || (fileName.endsWith(".xls")) || (fileName.endsWith(".xlsx"))) {
        }
        return fileName;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Pairs with the registration in onCreateView; each view creation registers a new receiver and
     * this removes it.
     */
    @Override
    public void onDestroyView() {
        mContext.unregisterReceiver(receiver);
        super.onDestroyView();
    }

    /**
     * Stops comment syncing while the fragment is not in the foreground; onResume starts it again.
     */
    @Override
    public void onPause() {
        mContext.stopService(CommentSyncIntent);
        super.onPause();
    }


    /**
     * Rebuilds the intent with the current post id and starts the service. On the notification
     * path the service was already started in onCreateView, and this start reaches the same
     * service again.
     */
    @Override
    public void onResume() {
        CommentSyncIntent = new Intent(mContext, CommentRequestService.class);
        CommentSyncIntent.putExtra("commentRequest", post.getPostId());
        mContext.startService(CommentSyncIntent);
        super.onResume();
    }

    /**
     * Stops the service a second time in case it was started after onPause, and stops the slide
     * auto-cycle.
     */
    @Override
    public void onStop() {
        mContext.stopService(CommentSyncIntent);
        mDiscussionImageView.stopAutoCycle();
        super.onStop();
    }

    /**
     * Stores the file address and asks for confirmation. The mContext parameter hides the field,
     * so the dialog and the later download use the context passed in.
     */
    public void downloadfile(String fileUrl, Context mContext) {
        url_file = fileUrl;
        notifyAlertAskForDownload("Are you sure to download file?", mContext);
    }

    /**
     * Ignores ids "-1" and "". The field mContext is replaced by the given context, so later
     * dialogs, toasts and tasks in this fragment use it.
     */
    public void viewProfile(String id, Context context) {
        if (!id.equals("-1") && !id.equals("")) {
            MEMBER_ID = id;
            // AsyncGetProfile creates its dialog from mContext when it is constructed, so this
            // assignment must come before the task is created.
            mContext = context;
            new AsyncGetProfile().execute();
        }
    }

    /**
     * This and the page listener methods below are empty; each slide gets its own click listener
     * in setimage.
     */
    @Override
    public void onSliderClick(BaseSliderView slider) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Receives comment lists broadcast by the sync service under PROCESS_RESPONSE and refills the
     * shown list. Broadcasts with no items, or with no more items than are already shown, change
     * nothing.
     */
    public class CommentRequestReceiver extends BroadcastReceiver {
        public static final String PROCESS_RESPONSE = "Comments_sync_response";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the JSON reply carried in the "commentResponse" extra; a JSON error is only
            // printed and the list stays as it was.
            String responseString = intent.getStringExtra("commentResponse");
            try {
                JSONObject jsonRootObject = new JSONObject(responseString);
                JSONArray jArray = jsonRootObject.getJSONArray("server_response");
                if (jArray.length() > 0) {
                    // Rebuild the list only when the server has more comments than are shown
                    if (jArray.length() > mCommentsList.size()) {
                        // With 5 comments shown and 6 received, the list is cleared and all 6 are
                        // added again. With 5 received nothing happens, so edits do not show; with
                        // 4 received after a deletion the 5 stay.
                        mCommentsList.clear();
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject json_data = jArray.getJSONObject(i);
                            Comment comment = new Comment();
                            // The server sends comment_id as a number, and it is stored as text.
                            comment.setCommentId(Integer.toString(json_data.getInt("comment_id")));
                            comment.setCommentContent(json_data.getString("comment_content"));
                            comment.setCommentByName(json_data.getString("comment_by_name"));
                            comment.setCommentByPic(json_data.getString("comment_by_pic"));
                            comment.setCommentDate(json_data.getString("comment_date"));
                            comment.setCommentBYSpecialty(json_data.getString("comment_by_speciality"));
                            comment.setCommentType(json_data.getInt("comment_type"));
                            comment.setCommentByID(json_data.getInt("comment_by_id"));
                            mCommentsList.add(comment);
                        }
                        mCommentsDataAdapter.notifyDataSetChanged();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts one comment, text or file, with the logged-in user's details and shows a toast on
     * failure. The comment list is not changed here; a new comment appears when the next sync
     * broadcast brings a larger list.
     */
    class AsyncSubmitComment extends AsyncTask<String, Integer, String> {
        private ProgressDialog dialog = new ProgressDialog(mContext);
        /**
         * These field initializers run when the task object is built on the UI thread, so the
         * timestamp sent is the click time in the device's local time, in simpleDateFormat's
         * pattern.
         */
        Date date = new Date();
        String currentTime = simpleDateFormat.format(date);
        /**
         * Set in onPreExecute and cleared in onCancelled; doInBackground checks it once, before it
         * opens the connection.
         */
        boolean running;

        @Override
        protected void onPreExecute() {
            running = true;
            // Only file uploads show a blocking dialog; text comments only hide the button.
            if (comment_type.equals("1")) {
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setMessage("Uploading File");
                dialog.show();
            }
            // The button stays hidden until onPostExecute, so the same comment cannot be sent
            // twice while a request is running.
            mSubmitCommentButton.setVisibility(View.INVISIBLE);
        }

        @Override
        protected String doInBackground(String... args) {
            if (running) {
                HttpURLConnection httpURLConnection = null;
                try {
                    URL url = new URL("http://mma.example/submit_comment.php");
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setDoInput(true);
                    OutputStream outputStream = httpURLConnection.getOutputStream();
                    BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                    // Each name and value is URL-encoded and the pairs are joined with '&'. The
                    // file and file_type fields are always included, with empty strings when no
                    // file was ever picked.
                    String data_String = URLEncoder.encode("comment_content", "UTF-8") + "=" + URLEncoder.encode(mCommentString, "UTF-8") + "&" +
                            URLEncoder.encode("comment_by_name", "UTF-8") + "=" + URLEncoder.encode(user.getUserName(), "UTF-8") + "&" +
                            URLEncoder.encode("comment_date", "UTF-8") + "=" + URLEncoder.encode(currentTime, "UTF-8") + "&" +
                            URLEncoder.encode("discussion_id", "UTF-8") + "=" + URLEncoder.encode(post.getPostId(), "UTF-8") + "&" +
                            URLEncoder.encode("comment_by_pic", "UTF-8") + "=" + URLEncoder.encode(user.getPic(), "UTF-8") + "&" +
                            URLEncoder.encode("comment_by_speciality", "UTF-8") + "=" + URLEncoder.encode(user.getSpeciality(), "UTF-8") + "&" +
                            URLEncoder.encode("file", "UTF-8") + "=" + URLEncoder.encode(selectedFileBase64, "UTF-8") + "&" +
                            URLEncoder.encode("file_type", "UTF-8") + "=" + URLEncoder.encode(file_type, "UTF-8") + "&" +
                            URLEncoder.encode("comment_type", "UTF-8") + "=" + URLEncoder.encode(comment_type, "UTF-8") + "&" +
                            URLEncoder.encode("comment_by_id", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(user.getUserId()), "UTF-8");
                    bufferedWriter.write(data_String);
                    bufferedWriter.flush();
                    bufferedWriter.close();
                    outputStream.close();

                    InputStream inputStream = httpURLConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    StringBuilder stringBuilder = new StringBuilder();
                    // Each line is joined with a newline and the result is trimmed, so a one-line
                    // JSON reply comes back unchanged.
                    while ((JSON_STRING = bufferedReader.readLine()) != null) {
                        publishProgress(1);
                        stringBuilder.append(JSON_STRING + "\n");
                    }
                    bufferedReader.close();
                    inputStream.close();
                    httpURLConnection.disconnect();
                    // The finally block below still runs after this return and calls disconnect a
                    // second time.
                    return stringBuilder.toString().trim();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (httpURLConnection != null)
                        httpURLConnection.disconnect();
                }
            }
            // Null tells onPostExecute that the request failed or was skipped.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            if (dialog.isShowing())
                dialog.dismiss();
            mSubmitCommentButton.setVisibility(View.VISIBLE);
            // Success needs a JSON reply whose "success" field is exactly 1. Bad JSON or a missing
            // field leaves -1 and shows the failure toast.
            if (result != null) {
                int success = -1;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    success = jsonObject.getInt("success");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only on success is the input cleared; on failure the typed text stays so it can
                // be sent again.
                if (success == 1) {
                    mCommentContentEditText.setText("");
                } else
                    Toast.makeText(mContext, "Connection Failed", Toast.LENGTH_LONG).show();
            } else
                Toast.makeText(mContext, "Connection Failed", Toast.LENGTH_LONG).show();
        }

        @Override
        protected void onCancelled(String reason) {
            running = false;
            super.onCancelled();
        }
    }

    /**
     * Fetches the comment list for the current post once and refills mCommentsList whenever the
     * reply has at least one item. Unlike the receiver, it does not compare sizes. A null reply
     * shows an alert.
     */
    class AsyncGetComments extends AsyncTask<String, Integer, String> {
        boolean running;
        private ProgressDialog dialog = new ProgressDialog(mContext);

        @Override
        protected void onPreExecute() {
            running = true;
        }

        @Override
        protected String doInBackground(String... args) {
            if (running) {
                HttpURLConnection httpURLConnection = null;
                try {
                    URL url = new URL("http://mma.example/get_comments_list.php");
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setDoInput(true);
                    OutputStream outputStream = httpURLConnection.getOutputStream();
                    BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                    String data_String = URLEncoder.encode("discussion_id", "UTF-8") + "=" + URLEncoder.encode(post.getPostId(), "UTF-8");
                    bufferedWriter.write(data_String);
                    bufferedWriter.flush();
                    bufferedWriter.close();
                    outputStream.close();

                    InputStream inputStream = httpURLConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    StringBuilder stringBuilder = new StringBuilder();
                    while ((JSON_STRING = bufferedReader.readLine()) != null) {
                        publishProgress(1);
                        stringBuilder.append(JSON_STRING + "\n");
                    }
                    bufferedReader.close();
                    inputStream.close();
                    httpURLConnection.disconnect();
                    return stringBuilder.toString().trim();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (httpURLConnection != null)
                        httpURLConnection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                try {
                    JSONObject jsonRootObject = new JSONObject(result);
                    JSONArray jArray = jsonRootObject.getJSONArray("server_response");
                    // An empty array keeps the current list rather than clearing it.
                    if (jArray.length() > 0) {
                        mCommentsList.clear();
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject json_data = jArray.getJSONObject(i);
                            Comment comment = new Comment();
                            comment.setCommentId(Integer.toString(json_data.getInt("comment_id")));
                            comment.setCommentContent(json_data.getString("comment_content"));
                            comment.setCommentByName(json_data.getString("comment_by_name"));
                            comment.setCommentByPic(json_data.getString("comment_by_pic"));
                            comment.setCommentDate(json_data.getString("comment_date"));
                            comment.setCommentBYSpecialty(json_data.getString("comment_by_speciality"));
                            comment.setCommentType(json_data.getInt("comment_type"));
                            comment.setCommentByID(json_data.getInt("comment_by_id"));
                            mCommentsList.add(comment);
                        }
                        mCommentsDataAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Only a failed request reaches this alert; JSON errors are only printed.
                notifyAlert("Network Error. Please try again", mContext);
            }
        }

        @Override
        protected void onCancelled(String reason) {
            running = false;
            super.onCancelled();
        }
    }

    /**
     * Downloads url_file into the root of external storage, behind a blocking dialog, and reports
     * the result with an alert. It keeps the context passed to its constructor and uses it for the
     * dialog and the alert.
     */
    class AsyncDownloadFile extends AsyncTask<String, Integer, String> {
        private ProgressDialog dialog;
        boolean running;
        Context mContext;
        /**
         * 1048576 bytes, the size of the read buffer.
         */
        private static final int MEGABYTE = 1024 * 1024;

        public AsyncDownloadFile(Context mContext) {
            this.mContext = mContext;
            dialog = new ProgressDialog(mContext);
        }


        @Override
        protected void onPreExecute() {
            running = true;
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("Downloading");
            dialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            if (running) {
                HttpURLConnection httpURLConnection = null;
                FileOutputStream fileOutputStream = null;
                try {
                    // url_file is read when the background work starts, so the file downloaded is
                    // the one named by the last downloadfile call made before then.
                    URL url = new URL(url_file);
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setRequestMethod("GET");
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setDoInput(true);
                    InputStream inputStream = httpURLConnection.getInputStream();
                    // The saved name is the fixed prefix in this line joined directly to the last
                    // segment of the URL: ".../files/a.pdf" gives that prefix followed by "a.pdf".
                    fileOutputStream = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "/GyaeApp" + url_file.substring(url_file.lastIndexOf("/") + 1)));
                    int bufferLength;
                    httpURLConnection.getContentLength();
                    byte[] bytes = new byte[MEGABYTE];
                    // read returns -1 at the end of the stream, which ends the loop.
                    while ((bufferLength = inputStream.read(bytes)) > 0) {
                        fileOutputStream.write(bytes, 0, bufferLength);
                    }
                    fileOutputStream.close();
                    inputStream.close();
                    httpURLConnection.disconnect();
                    // The URL is returned only as a non-null success marker for onPostExecute.
                    return url_file;
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Runs on both the success path and the failure path; closing the already
                    // closed stream again has no effect.
                    if (httpURLConnection != null)
                        httpURLConnection.disconnect();
                    // the file is let go when the download breaks off
                    try {
                        if (fileOutputStream != null)
                            fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(String result) {
            if (dialog.isShowing())
                dialog.dismiss();
            // Both outcomes show an OK alert through the context given to the constructor.
            if (result != null)
                notifyAlert("File Downloaded Successfully", mContext);
            else
                notifyAlert("Network Error. Please try again", mContext);
        }

        @Override
        protected void onCancelled(String reason) {
            running = false;
            super.onCancelled();
        }
    }

    /**
     * Fetches the post named by a notification id, replaces the post field with it and fills the
     * header views and slides the same way the argument path in onCreateView does. Only this task
     * sets a connect timeout, of 10 seconds.
     */
    class AsyncGetNotifyDiscussion extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            // Uses the fragment's shared progressDialog, showing it only if it is not already
            // showing.
            if (!progressDialog.isShowing())
                progressDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            HttpURLConnection httpURLConnection = null;
            try {
                URL url = new URL("http://mma.example/get_discussion_by_id.php");
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setDoInput(true);
                // 10 * 1000 ms is a 10-second limit for opening the connection; reading the reply
                // has no limit set here.
                httpURLConnection.setConnectTimeout(10 * 1000);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                String data_String = URLEncoder.encode("id", "UTF-8") + "=" + URLEncoder.encode(post.getPostId(), "UTF-8");
                bufferedWriter.write(data_String);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();

                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                StringBuilder stringBuilder = new StringBuilder();
                while ((JSON_STRING = bufferedReader.readLine()) != null) {
                    publishProgress(1);
                    stringBuilder.append(JSON_STRING + "\n");
                }
                bufferedReader.close();
                inputStream.close();
                httpURLConnection.disconnect();
                return stringBuilder.toString().trim();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (httpURLConnection != null)
                    httpURLConnection.disconnect();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            if (result != null) {
                try {
                    JSONObject jsonRootObject = new JSONObject(result);
                    JSONArray jArray = jsonRootObject.getJSONArray("server_response");
                    if (jArray.length() > 0) {
                        // Each item replaces post, so if several come back the last one is shown;
                        // normally the reply holds one item.
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject json_data = jArray.getJSONObject(i);
                            post = new Post();
                            post.setPostId(Integer.toString(json_data.getInt("post_id")));
                            post.setPost_category(json_data.getString("post_category"));
                            post.setPostTitle(json_data.getString("post_title"));
                            post.setPostContent(json_data.getString("post_content"));
                            post.setPostPicA(json_data.getString("post_pic_a"));
                            post.setPostPicB(json_data.getString("post_pic_b"));
                            post.setPostPicC(json_data.getString("post_pic_c"));
                            post.setPostPicD(json_data.getString("post_pic_d"));
                            post.setPostByName(json_data.getString("post_by_name"));
                            post.setPostByPic(json_data.getString("post_by_pic"));
                            post.setPostDate(json_data.getString("post_date"));
                            post.setPostById(json_data.getInt("post_by_id"));
                            post.setPostBySpeciality(json_data.getString("post_by_specialty"));
                            post.setPostCommentCount(Integer.toString(json_data.getInt("count_comment")));
                        }
                        // The views are filled only when at least one item came back; an empty
                        // array leaves the placeholder text.
                        mDiscussionTitleTextView.setText(post.getPostTitle());
                        mDiscussionContentTextView.setText(post.getPostContent());
                        mDiscussionByNameTextView.setText(post.getPostByName());
                        mDiscussionBySpecialtyTextView.setText("Cardiopedia Observation");
                        mDiscussionCommentCountTextView.setText(post.getPostCommentCount());
                        Date date = null;
                        try {
                            date = simpleDateFormat.parse(post.getPostDate());
                            mDiscussionDateTextView.setText(dateFormat.format(date));
                            mDiscussionTimeTextView.setText(timeformat.format(date));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if (post.getPostPicA() != null && !post.getPostPicA().equals("")) {
                            setimage(post.getPostPicA());
                        }
                        if (post.getPostPicB() != null && !post.getPostPicB().equals("")) {
                            setimage(post.getPostPicB());
                        }
                        if (post.getPostPicC() != null && !post.getPostPicC().equals("")) {
                            setimage(post.getPostPicC());
                        }
                        if (post.getPostPicD() != null && !post.getPostPicD().equals("")) {
                            setimage(post.getPostPicD());
                        }
                        // Sets the slide transition, puts the page indicator at the bottom centre
                        // and adds the description animation.
                        mDiscussionImageView.setPresetTransformer(SliderLayout.Transformer.DepthPage);
                        mDiscussionImageView.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                        mDiscussionImageView.setCustomAnimation(new DescriptionAnimation());
                        // 5 * 60 * 1000 = 300000 ms, so auto-cycling moves to the next slide every
                        // five minutes.
                        mDiscussionImageView.setDuration(5 * 60 * 1000);
                        mDiscussionImageView.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            }

                            @Override
                            public void onPageSelected(int position) {

                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }
                        });
                        UrlImageViewHelper.setUrlDrawable(mPostByImageView, post.getPostByPic(), R.drawable.profile_default);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // A failed request shows a toast here, while JSON errors are only printed.
                Toast.makeText(mContext, "Network Error. Please try again", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onCancelled(String reason) {
            super.onCancelled();
        }
    }

    /**
     * Looks up the member in MEMBER_ID and, when exactly one record comes back, opens
     * EditProfileActivity with it as a User, with the "hidden" extra set to 1. The dialog is built
     * from mContext when the task object is created.
     */
    class AsyncGetProfile extends AsyncTask<String, Integer, String> {
        private ProgressDialog dialog = new ProgressDialog(mContext);
        boolean running;

        @Override
        protected void onPreExecute() {
            running = true;
            dialog.setMessage("Processing");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            if (!dialog.isShowing())
                dialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            if (running) {
                HttpURLConnection httpURLConnection = null;
                try {
                    URL url = new URL("http://mma.example/profile_by_id.php");
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setDoInput(true);
                    OutputStream outputStream = httpURLConnection.getOutputStream();
                    BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                    String data_String = URLEncoder.encode("id", "UTF-8") + "=" + URLEncoder.encode(MEMBER_ID, "UTF-8");
                    bufferedWriter.write(data_String);
                    bufferedWriter.flush();
                    bufferedWriter.close();
                    outputStream.close();

                    InputStream inputStream = httpURLConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    StringBuilder stringBuilder = new StringBuilder();
                    // This local variable hides the JSON_STRING field, so this task leaves the
                    // shared field alone.
                    String JSON_STRING;
                    while ((JSON_STRING = bufferedReader.readLine()) != null) {
                        publishProgress(1);
                        stringBuilder.append(JSON_STRING + "\n");
                    }
                    bufferedReader.close();
                    inputStream.close();
                    httpURLConnection.disconnect();
                    return stringBuilder.toString().trim();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (httpURLConnection != null)
                        httpURLConnection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            if (dialog.isShowing())
                dialog.dismiss();
            if (result != null) {
                try {
                    JSONObject jsonRootObject = new JSONObject(result);
                    JSONArray jArray = jsonRootObject.getJSONArray("server_response");
                    // Zero records or more than one both count as failure and show the alert.
                    if (jArray.length() == 1) {
                        JSONObject json_data = jArray.getJSONObject(0);
                        // This local User hides the field, so the logged-in user used for comments
                        // stays unchanged.
                        User user = new User();
                        user.setUserId(json_data.getInt("id"));
                        user.setUserName(json_data.getString("name"));
                        user.setUserEmail(json_data.getString("email"));
                        user.setIntro(json_data.getString("designation"));
                        user.setSpeciality(json_data.getString("specialty"));
                        user.setAddress(json_data.getString("city"));
                        user.setPic(json_data.getString("pic"));
                        user.setPmdc(json_data.getString("pmdc"));
                        user.setCnin(json_data.getString("cnic"));
                        user.setPhone(json_data.getString("contact"));
                        user.setDob(json_data.getString("dob"));
                        user.setPhone(json_data.getString("contact"));
                        user.setMornClinic(json_data.getString("morn_clinic"));
                        user.setMornAdd(json_data.getString("morn_add"));
                        user.setMornTime(json_data.getString("morn_time"));
                        user.setMornContact(json_data.getString("morn_contact"));
                        user.setEvenClinic(json_data.getString("even_clinic"));
                        user.setEvenAdd(json_data.getString("even_add"));
                        user.setEvenTime(json_data.getString("even_time"));
                        user.setEvenContact(json_data.getString("even_contact"));
                        user.setPic(json_data.getString("pic"));
                        user.setRating(Integer.toString(json_data.getInt("rating")));
                        user.setActive(json_data.getInt("active"));
                        // The activity is started from mContext, which viewProfile may have
                        // replaced with its caller's context.
                        Intent intent = new Intent(mContext, EditProfileActivity.class);
                        intent.putExtra("object", user);
                        intent.putExtra("hidden", 1);
                        mContext.startActivity(intent);
                    } else {
                        notifyAlert("Something went wrong. Please try again", mContext);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else notifyAlert("Something went wrong. Please try again", mContext);
        }

        @Override
        protected void onCancelled(String reason) {
            running = false;
            super.onCancelled();
        }
    }

    /**
     * Shows a message with one OK button, which only closes the dialog.
     */
    private void notifyAlert(String message, Context context) {
        // Building an Alert Dialog
        AlertDialog.Builder notifyAlert = new AlertDialog.Builder(context);
        notifyAlert.setMessage(message);
        notifyAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // Showing Alert Message
        notifyAlert.show();
    }

    /**
     * Asks before downloading. Yes starts AsyncDownloadFile with the given context, which is final
     * so the click handler can use it; url_file must already be set, as downloadfile does.
     */
    private void notifyAlertAskForDownload(String message, final Context context) {
        // Building an Alert Dialog
        AlertDialog.Builder notifyAlert = new AlertDialog.Builder(context);
        notifyAlert.setMessage(message);
        notifyAlert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                new AsyncDownloadFile(context).execute();
            }
        });
        notifyAlert.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // Showing Alert Message
        notifyAlert.show();
    }
}
