/*
 * Shows a single news item in full, taken from the fragment's arguments: its title and content,
 * the date and time reformatted from the stored timestamp, and the picture loaded from its URL.
 * When the arguments carry a notify_id string, the views are left as the layout defines them.
 */
package com.sytelix.mainmma;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NewsFragment extends Fragment {

    TextView mNewsTitleTextView,mNewsContentTextView,mNewsDateTextView,mNewsTimeTextView;
    ImageView mNewsImageView;
    Context mContext;
    /**
     * Same three patterns as the list rows, so a timestamp like "2020-01-05 14:30:00" shows as
     * 01-05-2020 and 02:30 PM in an English locale.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyy");
    SimpleDateFormat timeformat = new SimpleDateFormat("hh:mm aa");
    News news;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_news, container, false);
        mContext=getActivity();
        mNewsTitleTextView = (TextView) v.findViewById(R.id.news_title_tv);
        mNewsContentTextView = (TextView) v.findViewById(R.id.news_content_tv);
        mNewsDateTextView = (TextView) v.findViewById(R.id.news_date_tv);
        mNewsTimeTextView = (TextView) v.findViewById(R.id.news_time_tv);
        mNewsImageView = (ImageView) v.findViewById(R.id.news_image_view);
        news = new News();
        // getArguments must not be null here. The serialized News under "News" is read only when
        // there is no notify_id, and it replaces the empty News created above.
        if (getArguments().getString("notify_id")==null) {
            news = (News) getArguments().getSerializable("News");
            mNewsTitleTextView.setText(news.getNewsTitle());
            mNewsContentTextView.setText( news.getNewsContent());
            Date date = null;
            try {
                date = simpleDateFormat.parse(news.getNewsDate());
                mNewsDateTextView.setText(dateFormat.format(date));
                mNewsTimeTextView.setText(timeformat.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // post_default_img is the placeholder for the picture view.
            UrlImageViewHelper.setUrlDrawable(mNewsImageView, news.getNewsPic(), R.drawable.post_default_img);

        }

        return v;
    }

    @Override public void onDestroy() {
        super.onDestroy();
    }

    @Override public void onDestroyView() {

        super.onDestroyView();
    }

    @Override public void onPause() {
        super.onPause();
    }

    @Override public void onResume() {
        super.onResume();

    }

    @Override public void onStop() {
        super.onStop();
    }
}
