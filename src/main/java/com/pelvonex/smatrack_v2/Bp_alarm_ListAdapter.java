/*
 * Array adapter that renders alarm rows from a machineData list, putting the a_des value in one
 * text view and the a_c value in the other. It keeps the caller's list reference, so after the
 * caller clears and refills that list and calls notifyDataSetChanged, the rows show the new items.
 * Recycled row views carry their TextViews in a ViewHolder tag.
 */
package com.pelvonex.smatrack_v2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class Bp_alarm_ListAdapter extends ArrayAdapter {

    private final List<machineData> part_list;
    private int resource;
    private LayoutInflater inflater;

    public Bp_alarm_ListAdapter(Context context, int resource, List<machineData> machinelist) {
        super(context, resource, machinelist);
        part_list = machinelist;
        this.resource = resource;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Any exception while building or binding a row is printed and swallowed, and the view as
        // it stands is returned.
        try {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(resource, null);
                holder.desc = (TextView) convertView.findViewById(R.id.c1);
                holder.ac = (TextView) convertView.findViewById(R.id.c2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.desc.setText(part_list.get(position).getA_des());
            holder.ac.setText(part_list.get(position).getA_c());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    public class ViewHolder {
        TextView desc;
        TextView ac;
    }
}
