/*
 * Binds each Post to a discussion list row showing its title, author name, date and comment count.
 * Rows are recycled. A new row has its four TextViews looked up once and kept in a ViewHolder tag.
 * A reused row takes them back from that tag, so each later call only sets text.
 */
package com.sytelix.mainmma;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class DiscussionDataAdapter extends ArrayAdapter<Post> {

    Context context;
    List<Post> list;
    LayoutInflater inflater;

    public DiscussionDataAdapter(Context context, int resource, List<Post> objects) {
        super(context, resource, objects);
        this.context = context;
        this.list = objects;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Holds the four text views of one row so a recycled row can skip the lookups.
     */
    private class ViewHolder {
        TextView post_title_tv;
        TextView post_by_tv;
        TextView post_date_tv;
        TextView post_comments_tv;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        DiscussionDataAdapter.ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.discusion_list_row, null);

            holder.post_title_tv = (TextView) convertView.findViewById(R.id.post_title_tv);
            holder.post_by_tv = (TextView) convertView.findViewById(R.id.post_by_name_tv);
            holder.post_date_tv = (TextView) convertView.findViewById(R.id.post_date_tv);
            holder.post_comments_tv = (TextView) convertView.findViewById(R.id.post_comments_tv);

            convertView.setTag(holder);

        } else {
            // A non-null convertView is a row inflated by the branch above, so its tag holds the
            // ViewHolder set there.
            holder = (DiscussionDataAdapter.ViewHolder) convertView.getTag();
        }

        Post dataCenter = getItem(position);

        holder.post_title_tv.setText(dataCenter.getPostTitle());
        holder.post_by_tv.setText(dataCenter.getPostByName());
        holder.post_date_tv.setText(dataCenter.getPostDate());
        // The count is a String joined to the label, so "3" shows as "3 Comments", and a Post left
        // at its default shows "0 Comments".
        holder.post_comments_tv.setText(dataCenter.getPostCommentCount() + " Comments");

        return convertView;
    }
}
