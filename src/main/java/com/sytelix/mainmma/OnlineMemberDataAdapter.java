/*
 * Binds User objects to rows of online members, showing each one's name, specialty and picture.
 * The picture is loaded from the URL returned by getPic. Rows are reused through a ViewHolder kept
 * in each row's tag, so view lookups happen only when a row is first inflated.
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

import java.util.List;

public class OnlineMemberDataAdapter extends ArrayAdapter<User> {

    Context context;
    List<User> list;
    LayoutInflater inflater;

    public OnlineMemberDataAdapter(Context context, int resource, List<User> objects) {
        super(context, resource, objects);
        this.context = context;
        this.list = objects;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The three views of one row, found once per inflated row.
     */
    private class ViewHolder {
        TextView member_name_tv;
        TextView member_speciality_tv;
        ImageView member_image_view;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        OnlineMemberDataAdapter.ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.online_members_list_row, null);

            holder.member_name_tv = (TextView) convertView.findViewById(R.id.online_name_tv);
            holder.member_speciality_tv = (TextView) convertView.findViewById(R.id.online_specialty_tv);
            holder.member_image_view = (ImageView) convertView.findViewById(R.id.online_image_view);

            convertView.setTag(holder);

        } else {
            holder = (OnlineMemberDataAdapter.ViewHolder) convertView.getTag();
        }

        User dataCenter = getItem(position);

        holder.member_name_tv.setText(dataCenter.getUserName());
        holder.member_speciality_tv.setText(dataCenter.getSpeciality());

        // Called on every bind, so a recycled row switches to the new member's picture;
        // profile_default is shown until that picture loads.
        UrlImageViewHelper.setUrlDrawable(holder.member_image_view, dataCenter.getPic(), R.drawable.profile_default);

        return convertView;
    }
}
