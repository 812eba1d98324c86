/*
 * Fills list rows with each Pdf's file name. An inflated row keeps a ViewHolder in its tag, so
 * findViewById runs only when a row is first created, and reused rows just get new text.
 */
package com.sytelix.mainmma;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class DataAdapter extends ArrayAdapter<Pdf> {

    Context context;
    List<Pdf> list;
    LayoutInflater inflater;

    public DataAdapter(Context context, int resource, List<Pdf> objects) {
        super(context, resource, objects);
        this.context = context;
        this.list = objects;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Caches the row's one TextView lookup.
     */
    private class ViewHolder {
        TextView file_name_tv;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        DataAdapter.ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();

            // Inflating with a null parent means the row root's layout params from XML are not
            // applied.
            convertView = inflater.inflate(R.layout.list_row, null);

            holder.file_name_tv = (TextView) convertView.findViewById(R.id.file_name_tv);

            convertView.setTag(holder);

        } else {
            holder = (DataAdapter.ViewHolder) convertView.getTag();
        }

        // getItem reads from the list given to the constructor.
        Pdf dataCenter = getItem(position);

        holder.file_name_tv.setText(dataCenter.getFileName());

        return convertView;
    }
}
