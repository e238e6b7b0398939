/*
 * Array adapter that shows one material row per machineData item, with a name column and two value
 * columns. The static diff field, shared by every instance, decides what the two value columns
 * show, so a caller must set it before the list draws its rows. Rows reuse recycled views through
 * a ViewHolder kept in each view's tag.
 */
package com.pelvonex.smatrack_v2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class Bp_Consumption_listview extends ArrayAdapter {
    private final List<machineData> macData;
    private int resource;
    private LayoutInflater inflater;
    /**
     * 1 fills the columns with getDiff_kg and getDiff_per; 2 or any other value fills them with
     * target and actual.
     */
    public static int diff;

    public Bp_Consumption_listview(Context context, int resource, List<machineData> machinelist) {
        super(context, resource, machinelist);
        macData = machinelist;
        this.resource = resource;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // A new row is inflated only when no recycled view is offered; its three TextViews are
        // cached in the tag so reuse skips findViewById.
        if (convertView == null) {

            holder = new ViewHolder();
            view = inflater.inflate(resource, null);
            holder.mat = (TextView) view.findViewById(R.id.material);
            holder.tar=(TextView) view.findViewById(R.id.target);
            holder.act=(TextView) view.findViewById(R.id.actual);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        holder.mat.setText(macData.get(position).getMat_name());
        if (diff == 2) {
            holder.tar.setText(macData.get(position).getTarget());
            holder.act.setText(macData.get(position).getActual());
        }
        else if (diff==1) {
            holder.tar.setText(macData.get(position).getDiff_kg());
            holder.act.setText(macData.get(position).getDiff_per());
        }
        else {
            holder.tar.setText(macData.get(position).getTarget());
            holder.act.setText(macData.get(position).getActual());
        }
        return view;
    }
    public class ViewHolder {
        TextView mat;
        TextView tar;
        TextView act;
    }
}
