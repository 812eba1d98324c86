/*
 * Binds each User to a workshop_list_row view, reusing recycled rows through a ViewHolder kept as
 * the row's tag. Each row shows four user fields, switches between the cnin text and the bbk
 * layout depending on whether cnin is empty, and formats two timestamp strings as a 12-hour time
 * range.
 */
package com.sytelix.mainmma;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WorkshopDataAdapter extends ArrayAdapter<User> {

    List<User> list;
    LayoutInflater inflater;
    Context context;
    SimpleDateFormat simpleDateFormat;
    SimpleDateFormat dateFormat;
    SimpleDateFormat timeformat;

    public WorkshopDataAdapter(Context context, int resourceId,
                               List<User> list) {
        super(context, resourceId, list);
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat = new SimpleDateFormat("MM-dd-yyy");
        timeformat = new SimpleDateFormat("hh:mm aa");
    }

    /**
     * Caches the row's child views after the first inflate, so recycled rows skip the findViewById
     * lookups.
     */
    private class ViewHolder {

        TextView alpha_tv;
        TextView break_tv;
        TextView hal_1;
        TextView hal_2;
        TextView hal_3;
        TextView hal_4;
        LinearLayout add_lay;


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means there is no recycled row, so a new one is inflated and its
        // views are looked up once.
        if (convertView == null) {

            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.workshop_list_row, null);
            holder.alpha_tv = (TextView) convertView.findViewById(R.id.alpha);

            holder.break_tv = (TextView) convertView.findViewById(R.id.break_tv);

            holder.hal_1 = (TextView) convertView.findViewById(R.id.hal_i);
            holder.hal_2 = (TextView) convertView.findViewById(R.id.hal_ii);
            holder.hal_3 = (TextView) convertView.findViewById(R.id.hal_iii);
            holder.hal_4 = (TextView) convertView.findViewById(R.id.hal_iiii);

            holder.add_lay = (LinearLayout) convertView.findViewById(R.id.bbk);




            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        User dataCenter = getItem(position);


        holder.hal_1.setText(dataCenter.getUserName());
        holder.hal_2.setText(dataCenter.getSpeciality());
        holder.hal_3.setText(dataCenter.getAddress());
        holder.hal_4.setText(dataCenter.getSubject());
        holder.break_tv.setText(dataCenter.getCnin());




        // Only an exactly empty cnin hides the cnin text and shows the bbk layout; a null cnin is
        // not equal to the literal, so it takes the else branch.
        if ("".equals(dataCenter.getCnin())){
            holder.break_tv.setVisibility(View.GONE);
            holder.add_lay.setVisibility(View.VISIBLE);
        }else{
            holder.break_tv.setVisibility(View.VISIBLE);
            holder.add_lay.setVisibility(View.GONE);
        }



        try {

            // Both strings must match yyyy-MM-dd HH:mm:ss; a time part of 14:05:00 becomes 02:05
            // PM, giving a range such as 09:00 AM - 02:05 PM.
            Date date = simpleDateFormat.parse(dataCenter.getMornAdd());
            Date dateb = simpleDateFormat.parse(dataCenter.getEvenAdd());



            holder.alpha_tv.setText(timeformat.format(date));

            holder.alpha_tv.setText(timeformat.format(date)+ " - "+timeformat.format(dateb));


        } catch (ParseException e) {
            // If either string fails to parse, the row shows the placeholder text time instead of
            // a range.
            e.printStackTrace();
            holder.alpha_tv.setText("time");
        }

        return convertView;
    }

    /**
     * Removes the object from the list given to the constructor, then notifyDataSetChanged makes
     * the list view redraw its rows.
     */
    @Override
    public void remove(User object) {
        list.remove(object);
        notifyDataSetChanged();
    }



}
