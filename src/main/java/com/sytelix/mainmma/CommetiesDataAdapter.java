/*
 * Binds a list of User objects to commeties_list_row rows and groups members under section headers
 * by subject. A header, made of sep_lay and alpha_tv, is shown only when a row's subject differs
 * from the item before it. The list therefore needs to be ordered by subject to get exactly one
 * header per group. Each row also shows the member's name, specialty, phone, intro, email and
 * picture, and reuses its view lookups through a ViewHolder tag.
 */
package com.sytelix.mainmma;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.List;

public class CommetiesDataAdapter extends ArrayAdapter<User> {

    Context context;
    List<User> list;
    LayoutInflater inflater;

    public CommetiesDataAdapter(Context context, int resource, List<User> objects) {
        super(context, resource, objects);
        this.context = context;
        this.list = objects;
        inflater = LayoutInflater.from(context);
    }

    private class ViewHolder {
        TextView member_name_tv;
        TextView member_speciality_tv;
        TextView insti_tv;
        TextView position_tv;
        TextView email_tv;
        TextView alpha_tv;
        LinearLayout sep_lay;
        ImageView member_image_view;

    }

    /**
     * Each getView call recomputes this from the previous item before using it, so its value
     * between calls does not affect what is drawn.
     */
    String lastSubject = "0";
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        CommetiesDataAdapter.ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.commeties_list_row, null);

            holder.member_name_tv = (TextView) convertView.findViewById(R.id.online_name_tv);
            holder.member_speciality_tv = (TextView) convertView.findViewById(R.id.online_specialty_tv);
            holder.alpha_tv = (TextView) convertView.findViewById(R.id.alpha);
            holder.position_tv = (TextView) convertView.findViewById(R.id.position_tv);
            holder.insti_tv = (TextView) convertView.findViewById(R.id.insti_tv);
            holder.email_tv = (TextView) convertView.findViewById(R.id.email_tv);
            holder.sep_lay = (LinearLayout) convertView.findViewById(R.id.sep);
            holder.member_image_view = (ImageView) convertView.findViewById(R.id.online_image_view);

            convertView.setTag(holder);

        } else {
            holder = (CommetiesDataAdapter.ViewHolder) convertView.getTag();
        }
        // The header is hidden first because a recycled view may still show one from another row.
        holder.sep_lay.setVisibility(View.GONE);
        User dataCenter = getItem(position);

        // a section header is shown where the committee differs from the previous row's
        lastSubject = position > 0 ? getItem(position - 1).getSubject() : "0";
        // Example with subjects A, A, B: row 0 compares "0" with A and gets a header; row 1
        // compares A with A and gets none; row 2 compares A with B and gets one. A first item
        // whose subject is exactly "0" gets no header.
        if(!lastSubject.equals(dataCenter.getSubject())){
            holder.alpha_tv.setText(dataCenter.getSubject());
            holder.sep_lay.setVisibility(View.VISIBLE);
        }else {
            holder.sep_lay.setVisibility(View.GONE);
        }
        lastSubject = dataCenter.getSubject();
        holder.member_name_tv.setText(dataCenter.getUserName());
        holder.member_speciality_tv.setText(dataCenter.getSpeciality());
        // The view named position_tv displays the phone value, and insti_tv displays the intro.
        holder.position_tv.setText(dataCenter.getPhone());
        holder.insti_tv.setText(dataCenter.getIntro());
        holder.email_tv.setText(dataCenter.getUserEmail());

        // Loads the member's picture from the URL in pic, using profile_default as the fallback
        // image.
        UrlImageViewHelper.setUrlDrawable(holder.member_image_view, dataCenter.getPic(), R.drawable.profile_default);

        return convertView;
    }

    @Override
    public void remove(User object) {
        list.remove(object);
        notifyDataSetChanged();
    }


}
