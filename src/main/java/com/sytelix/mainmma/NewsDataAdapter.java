/*
 * Adapts a list of News items to news_list_row rows. Each row shows the item's title and content,
 * its timestamp reformatted as a date and a time, and a picture loaded from the item's URL. Rows
 * are recycled through a ViewHolder kept in each row's tag, and remove edits the same list the
 * ArrayAdapter reads from.
 */
package com.sytelix.mainmma;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NewsDataAdapter extends ArrayAdapter<News> {

    Context context;
    LayoutInflater inflater;
    List<News> list;

    public NewsDataAdapter(Context context, int resourceId, List<News> list) {
        super(context, resourceId, list);
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View rowView = convertView;
        // A new row is inflated and its five views are looked up once. Recycled rows reuse the
        // holder stored in their tag instead of searching again.
        if (rowView == null) {
            holder = new ViewHolder();
            rowView = inflater.inflate(R.layout.news_list_row, null);
            holder.title_tv = (TextView) rowView.findViewById(R.id.news_title_tv);
           holder.news_content = (TextView) rowView.findViewById(R.id.news_content_tv);
            holder.news_date = (TextView) rowView.findViewById(R.id.news_date_tv);
            holder.news_time = (TextView) rowView.findViewById(R.id.news_time_tv);
            holder.news_pic = (ImageView) rowView.findViewById(R.id.news_image_view);
            rowView.setTag(holder);
        }else {
            holder = (ViewHolder) rowView.getTag();
        }

        News dataCenter = getItem(position);
        holder.title_tv.setText(dataCenter.getNewsTitle());
        holder.news_content.setText(dataCenter.getNewsContent());

        // The stored date must match yyyy-MM-dd HH:mm:ss. "2020-01-05 14:30:00" shows as
        // 01-05-2020 and 02:30 PM in an English locale, since a three-letter year pattern still
        // prints the full year.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyy");
        SimpleDateFormat timeformat = new SimpleDateFormat("hh:mm aa");
        try {
            Date date = simpleDateFormat.parse(dataCenter.getNewsDate());
            holder.news_date.setText(dateFormat.format(date));
            holder.news_time.setText(timeformat.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        UrlImageViewHelper.setUrlDrawable(holder.news_pic, dataCenter.getNewsPic(), R.drawable.post_default_img);

        return rowView;
    }

    @Override
    public void remove(News data) {
        // The constructor handed this same list to ArrayAdapter, so removing from it here changes
        // what getItem and getCount return. notifyDataSetChanged then redraws the list.
        list.remove(data);
        notifyDataSetChanged();
    }

    private class ViewHolder {

        TextView title_tv;
        TextView news_content;
        TextView news_date;
        TextView news_time;
        ImageView news_pic;
    }
}
