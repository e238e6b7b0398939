package com.pelvonex.smatrack_v2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.List;

/**
 * List adapter over machineData rows. Each row layout names the fields it shows by view id:
 * db_list_element has date/prod (batching-plant production lists), test_list_element has
 * type/sl/imei/yom/inst (dispatched machines) and plain_list has imei (assembly IMEI list).
 * A view id the row layout lacks is skipped.
 */
public class Listview_adapter extends ArrayAdapter<machineData> {
    /**
     * Row kind last chosen by the configurator screens (1 the IMEI list, 2 the dispatched machines).
     * Static, so it is shared by every instance. Rows are bound from the views their layout holds,
     * so the batching-plant screens, which never set it, are not affected by it.
     */
    public static int num;

    private final List<machineData> macData;
    private final int resource;
    private final LayoutInflater inflater;

    public Listview_adapter(Context context, int resource, List<machineData> machinelist) {
        super(context, resource, machinelist);
        this.macData = machinelist;
        this.resource = resource;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // Each view id is looked up once per inflated row; an id the layout lacks stays null and
        // setText skips it.
        if (convertView == null) {
            view = inflater.inflate(resource, parent, false);
            holder = new ViewHolder();
            holder.date = view.findViewById(R.id.date);
            holder.prod = view.findViewById(R.id.prod);
            holder.type = view.findViewById(R.id.type);
            holder.sl = view.findViewById(R.id.sl);
            holder.imei = view.findViewById(R.id.imei);
            holder.yom = view.findViewById(R.id.yom);
            holder.inst = view.findViewById(R.id.inst);
            view.setTag(holder);
        } else {
            view = convertView;
            // Recycled views come from this adapter's one layout, so the tag is always the
            // ViewHolder set above.
            holder = (ViewHolder) view.getTag();
        }
        // macData is the same list given to super, so it matches getItem(position).
        machineData item = macData.get(position);
        setText(holder.date, item.getDate());
        setText(holder.prod, item.getProd());
        setText(holder.type, item.getType());
        setText(holder.sl, item.getSl());
        setText(holder.imei, item.getImei());
        setText(holder.yom, item.getYom());
        setText(holder.inst, item.getInst());
        return view;
    }

    /**
     * A null view marks a field the row layout does not show.
     */
    private static void setText(TextView view, String value) {
        if (view != null) {
            view.setText(value);
        }
    }

    /**
     * IMEI search of the assembly screen (assmb_frag). It publishes by setting a new adapter on
     * that screen's list.
     */
    public Filter getFilter1() {
        return new assmb_frag.ItemFilter1();
    }

    /**
     * Year, serial, type and IMEI search of the dispatch screen (dispatch_frag). It publishes by
     * setting a new adapter on that screen's list.
     */
    public Filter getFilter3() {
        return new dispatch_frag.ItemFilter3();
    }

    public class ViewHolder {
        TextView date, prod, type, sl, imei, yom, inst;
    }
}
