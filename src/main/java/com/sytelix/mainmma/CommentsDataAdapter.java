/*
 * Binds a list of Comment objects to comments_list_row rows, reusing row views through a
 * ViewHolder kept in each view's tag. A row shows the author's name, specialty and picture, and
 * either the comment text or, for type-1 comments, a download button. Click listeners are attached
 * only when a view is first inflated. They read the holder's current position when clicked, so a
 * recycled view acts on the comment it now shows. A click creates a DiscussionFragment and calls
 * downloadfile or viewProfile with the adapter's context.
 */
package com.sytelix.mainmma;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.List;

public class CommentsDataAdapter extends ArrayAdapter<Comment> {

    Context context;
    /**
     * Keeps the list reference given to the constructor. The click listeners and remove use it
     * directly, while getView reads rows through getItem.
     */
    List<Comment> list;
    LayoutInflater inflater;

    public CommentsDataAdapter(Context context, int resource, List<Comment> objects) {
        super(context, resource, objects);
        this.context = context;
        this.list = objects;
        inflater = LayoutInflater.from(context);
    }

    private class ViewHolder {
        TextView comment_by_tbx;
        TextView comment_by_speciality;
        TextView comment_content_tbx;
        ImageView comment_by_img;
        public Button btnDownload;
        // position of the row currently shown by this (possibly recycled) view
        int position;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        CommentsDataAdapter.ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            // The anonymous listeners need a final reference to capture. They read
            // rowHolder.position at click time, not the position of the call that created them.
            final ViewHolder rowHolder = holder;

            convertView = inflater.inflate(R.layout.comments_list_row, null);

            holder.comment_by_tbx = (TextView) convertView.findViewById(R.id.comment_by_tbx);
            holder.comment_by_speciality = (TextView) convertView.findViewById(R.id.comment_by_specialty_tbx);
            holder.comment_content_tbx = (TextView) convertView.findViewById(R.id.comment_text_tbx);
            holder.comment_by_img = (ImageView) convertView.findViewById(R.id.comment_by_image_view);
            holder.btnDownload = (Button) convertView.findViewById(R.id.btnDownload);

            holder.btnDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DiscussionFragment dFrag = new DiscussionFragment();
                    // For type-1 comments the content field holds what downloadfile receives.
                    dFrag.downloadfile(list.get(rowHolder.position).getCommentContent(), context);
                }
            });

            holder.comment_by_tbx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DiscussionFragment dFrag = new DiscussionFragment();
                    // The author id is sent as a decimal string, for example 42 becomes "42".
                    dFrag.viewProfile(Integer.toString(list.get(rowHolder.position).getCommentByID()), context);
                }
            });

            holder.comment_by_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DiscussionFragment dFrag = new DiscussionFragment();
                    dFrag.viewProfile(Integer.toString(list.get(rowHolder.position).getCommentByID()), context);
                }
            });

            // The tag lets the else branch recover these view lookups when the row is recycled.
            convertView.setTag(holder);

        } else {
            holder = (CommentsDataAdapter.ViewHolder) convertView.getTag();
        }
        // This must run for new and recycled views alike, or a click would act on whichever
        // comment the view showed earlier.
        holder.position = position;

        Comment dataCenter = getItem(position);

        holder.comment_by_tbx.setText(dataCenter.getCommentByName());
        if(dataCenter.getCommentBYSpecialty() != null && !dataCenter.getCommentBYSpecialty().equals("")){
            holder.comment_by_speciality.setText(dataCenter.getCommentBYSpecialty());
        }else {
            holder.comment_by_speciality.setText("Speciality");
        }
        // The button is hidden first because a recycled view may still show it from an earlier
        // type-1 comment.
        holder.btnDownload.setVisibility(View.GONE);
        if(dataCenter.getCommentType() == 1)  {
            holder.btnDownload.setVisibility(View.VISIBLE);
            holder.comment_content_tbx.setText("");
        }  else {
            holder.comment_content_tbx.setText(dataCenter.getCommentContent());
        }

        // The default picture is set first so a recycled row does not show the previous author's
        // picture while the new one loads.
        holder.comment_by_img.setImageResource(R.drawable.profile_default);

        UrlImageViewHelper.setUrlDrawable(holder.comment_by_img, dataCenter.getCommentByPic(), R.drawable.profile_default);

        return convertView;
    }

    @Override
    public void remove(Comment object) {
        list.remove(object);
        notifyDataSetChanged();
    }


}
