/*
 * Builds each row of a three-column consumption list. The label comes from machineData, and the
 * target and actual values come from string arrays read at the same position. The label shows the
 * month when the list has exactly twelve entries and the day otherwise.
 */
package com.pelvonex.smatrack_v2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class dayofmonth_adapter extends ArrayAdapter {
    private final Activity context;


    /**
     * All three are indexed by the same position, so target and actual need at least as many
     * entries as macData.
     */
    private final ArrayList<machineData>  macData;
    private final String[]  target,actual;
    private int resource;


    public dayofmonth_adapter(Bp_consume_screen context, ArrayList<machineData> arrayData,String[] target, String[] actual) {
        super(context, R.layout.consumption_list_element, arrayData);
        this.context = context;
        this.macData = arrayData;
        this.actual = actual;
        this.target = target;


    }

    public class ViewHolder{
        TextView Text;
        TextView Text1;
        TextView Text2;

    }

    @Override
    public View getView(int pos, View child, ViewGroup parent) {

        try
        {
            // A new row is inflated on every call; the recycled child view is not reused.
            View rowView = context.getLayoutInflater().inflate(R.layout.consumption_list_element, null, true);
            ViewHolder holder;
            holder = new ViewHolder();
            holder.Text = rowView.findViewById(R.id.material);
            holder.Text1 = rowView.findViewById(R.id.target);
            holder.Text2 = rowView.findViewById(R.id.actual);

            // twelve entries means one row per month, otherwise one per day
            if(macData.size()==12)
            {
                holder.Text.setText(String.valueOf(macData.get(pos).getMonth()));
            }
            else {
                holder.Text.setText(String.valueOf(macData.get(pos).getDays()));
            }

            // For example, pos 3 shows target[3] and actual[3] beside macData.get(3).
            holder.Text1.setText(target[pos]);
            holder.Text2.setText(actual[pos]);

            return rowView;
        }
        catch (Exception e) {
            e.printStackTrace();
            // On any failure, such as an array shorter than macData, the recycled view is
            // returned, which may be null.
            return child;
        }
    }
}
