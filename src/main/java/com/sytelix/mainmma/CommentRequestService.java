/*
 * Polls the server for one discussion's comments while the service is started. onStartCommand
 * stores the discussion id and restarts a Handler loop that launches an AsyncGetComments task
 * every REQUEST_INTERVAL. Each task posts the id form-encoded to the comments URL. When a body
 * comes back, the task broadcasts it under DiscussionFragment.CommentRequestReceiver's action with
 * the extra "commentResponse". onDestroy removes the pending callback, which ends the loop.
 */
package com.sytelix.mainmma;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;

import java.io.IOException;
import java.net.URLEncoder;

// While started, brings the comments of one discussion to DiscussionFragment every few seconds
public class CommentRequestService extends Service {

    /**
     * Delay between polls in milliseconds: 5000 ms is five seconds.
     */
    static final int REQUEST_INTERVAL = 5000;
    Handler mHandler = new Handler();
    /**
     * Discussion id sent with every request; each start command replaces it.
     */
    String mPostId = "";

    Runnable mCommentRequest = new Runnable() {
        @Override
        public void run() {
            new AsyncGetComments().execute();
            // Re-posting itself keeps the loop going until removeCallbacks; the next request is
            // scheduled at once, whether or not the previous task has finished.
            mHandler.postDelayed(this, REQUEST_INTERVAL);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mPostId = intent.getStringExtra("commentRequest");
        // Removing first means a second start command cannot run two loops side by side; the post
        // then fires the first request immediately.
        mHandler.removeCallbacks(mCommentRequest);
        mHandler.post(mCommentRequest);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mCommentRequest);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    class AsyncGetComments extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... args) {
            try {
                String data_String = URLEncoder.encode("discussion_id", "UTF-8") + "=" + URLEncoder.encode(mPostId, "UTF-8");
                return ServerRequest.post(User.get_comments_list_url, data_String);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // A null result means the request threw; no broadcast goes out, and the next poll
            // simply tries again.
            if (result != null) {
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction(DiscussionFragment.CommentRequestReceiver.PROCESS_RESPONSE);
                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                broadcastIntent.putExtra("commentResponse", result);
                sendBroadcast(broadcastIntent);
            }
        }
    }
}
