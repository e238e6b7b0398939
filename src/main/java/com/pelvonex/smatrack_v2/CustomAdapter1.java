/*
 * Shows a list of machineData key/value pairs, one row each with a title and a value text, reusing
 * row views through a ViewHolder kept in the row's tag. Entries whose bp_allow is "1" get one
 * marker prefix before the key, and all other entries get a different one.
 */
package com.pelvonex.smatrack_v2;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomAdapter1 extends ArrayAdapter {
    private Context context;
    private int resource;
    private ArrayList<machineData> data;

    public class ViewHolder {
        private TextView title, disp_val;
    }
    /**
     * The context must be an Activity, because getView casts it. The list is also handed to
     * ArrayAdapter, so the row count comes from there.
     */
    public CustomAdapter1(Context context, int resource, ArrayList<machineData> data) {
        super(context, resource, data);

        this.context = context;
        this.resource = resource;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if(convertView == null){
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            convertView = inflater.inflate(resource, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title_val1);
            holder.disp_val = (TextView) convertView.findViewById(R.id.displayVal1);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }


        // bp_allow is compared with equals, so it must be non-null for every row. Both branches
        // set the value text the same way; only the title prefix differs.
        if(data.get(position).bp_allow.equals("1")){
            holder.disp_val.setText(data.get(position).getBp_value());
            holder.title.setText("\uD83D\uDC49 "+data.get(position).getBp_key());
        } else {
            holder.disp_val.setText(data.get(position).getBp_value());
            holder.title.setText("\u26AB "+data.get(position).getBp_key());
        }

        return convertView;
    }
}
