/*
 * Shows a list of strings as rows, picking a layout per item by a leading dash, and recycles row
 * views through a holder kept in each view's tag. The adapter keeps its own reference to the list
 * it was given, so remove can change that list and then refresh the view.
 */
package com.sytelix.mainmma;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class HighlightsDataAdapter extends ArrayAdapter<String> {

    List<String>list;
    Context context;
    LayoutInflater inflater;

    String defaultValue = "0";

    public HighlightsDataAdapter(Context context, int resource, List<String> list) {
        super(context, resource, list);
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;

        // A row is inflated only when no recycled view is passed in; the holder caches the child
        // lookups for later reuse.
        if (row == null) {

            holder = new ViewHolder();
            row = inflater.inflate(R.layout.lighlights_row_list_row, null);
            holder.member_name_tv = (TextView) row.findViewById(R.id.name_tv);
            holder.check = (LinearLayout) row.findViewById(R.id.check);
            holder.member = (TextView) row.findViewById(R.id.member);
            row.setTag(holder);

        } else {
            holder = (ViewHolder) row.getTag();
        }

        String dataCenter = getItem(position);

        // For example, "-Alice" hides the check block and shows "Alice" in member, while "Bob"
        // shows the check block and sets the name text. Both branches set both visibilities
        // because a recycled row keeps the previous item's state.
        if(dataCenter.startsWith("-")) {
            holder.check.setVisibility(View.GONE);
            holder.member.setVisibility(View.VISIBLE);
            dataCenter = dataCenter.substring(1);
            holder.member.setText(dataCenter);
        } else {
            holder.check.setVisibility(View.VISIBLE);
            holder.member.setVisibility(View.GONE);
            holder.member_name_tv.setText(dataCenter);
        }

        return row;
    }

    private class ViewHolder {
        TextView member_name_tv, member;
        LinearLayout check;
    }

    public void remove(User object) {
        list.remove(object);
        // Notifying redraws the list after the removal.
        notifyDataSetChanged();
    }
}
