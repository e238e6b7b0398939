/*
 * Shows machineData records as list rows holding machine type, serial number, installation date
 * and one name column. That column shows the customer or the dealer name, chosen by the static
 * flag num. Rows are recycled by caching their views in a ViewHolder stored as the view's tag.
 * Filtering is handed to a single history_frag.ItemFilter instance.
 */
package com.pelvonex.smatrack_v2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.List;

public class dealer_adapter extends ArrayAdapter implements Filterable {

    List<machineData> macdata;
    private int resource;
    private LayoutInflater inflater;
    Context context;

    /**
     * getFilter hands back this one instance every time; the filtering logic itself lives in
     * history_frag.ItemFilter.
     */
    private history_frag.ItemFilter mFilter = new history_frag.ItemFilter();

    /**
     * resource is the layout inflated for each new row; macdata is the same list given to the
     * superclass.
     */
    public dealer_adapter(Context context, int resource, List<machineData> objects) {
        super (context, resource, objects);
        macdata =objects;
        this.resource=resource;
        inflater= (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context ;
    }
    /**
     * Static, so one value applies to every instance: 1 selects customer mode, and any other value
     * shows the dealer name.
     */
    static public int num;

    public class ViewHolder{
        TextView mac_type;
        TextView mac_slno;
        TextView date;
        TextView dealer;
        TextView title;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        try {
            // Views are inflated and looked up only when no recycled view is passed in; otherwise
            // the holder cached in the tag is reused, saving findViewById calls.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = inflater.inflate(resource, null);

                holder.mac_type = convertView.findViewById(R.id.mac_type);
                holder.mac_slno = convertView.findViewById(R.id.mac_slno);
                holder.date = convertView.findViewById(R.id.date);
                holder.dealer = convertView.findViewById(R.id.dealer);
                holder.title = convertView.findViewById(R.id.deal_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.mac_type.setText(macdata.get(position).getMac_type());
        holder.mac_slno.setText(macdata.get(position).getMac_slno());
        holder.date.setText(macdata.get(position).getInst_date());

        // num is read on each bind, so changing it affects rows bound afterwards; the title label
        // is set only in customer mode.
        if(num == 1) {
            holder.title.setText("Customer");
            holder.dealer.setText(macdata.get(position).getCust_name());

        }
        else {
            holder.dealer.setText(macdata.get(position).getDealer_name());
        }

        // The filled view is returned so the list can recycle it for later positions.
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

}
