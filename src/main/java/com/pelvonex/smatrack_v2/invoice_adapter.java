/*
 * Binds a list of machineData records to rows of an Android list, one inflated layout per row
 * showing the invoice number, dates, type, GST, prices, validity and who updated it. The
 * constructor passes the list to the ArrayAdapter superclass, keeps its own reference to it and
 * gets a LayoutInflater. getView either inflates a new row and caches its TextViews in a
 * ViewHolder stored as the view's tag, or reuses a recycled row and reads that holder back. It
 * then copies each field of the record at that position into its TextView.
 */
package com.pelvonex.smatrack_v2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class invoice_adapter extends ArrayAdapter {
    private final List<machineData> prod_qty;
    private LayoutInflater inflater;
    private int resource;

    public invoice_adapter(Context context, int resource, ArrayList<machineData> objects) {
        super(context, resource, objects);
        // getView reads rows through this reference rather than through getItem.
        this.prod_qty = objects;
        this.resource = resource;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder = null;
            if (convertView == null) {
                holder=new ViewHolder();
                convertView = inflater.inflate(resource, null);
                holder.inv = (TextView) convertView.findViewById(R.id.inv_no);
                holder.act_date = (TextView) convertView.findViewById(R.id.inv_date);
                holder.exp_date = (TextView) convertView.findViewById(R.id.expiry_date);
                holder.type = (TextView) convertView.findViewById(R.id.type);
                holder.gst = (TextView) convertView.findViewById(R.id.gst);
                holder.gst_amt = (TextView) convertView.findViewById(R.id.gst_amt);
                holder.val = (TextView) convertView.findViewById(R.id.validity);
                holder.invo_dat = (TextView) convertView.findViewById(R.id.invo_dat);
                holder.total = (TextView) convertView.findViewById(R.id.price);
                holder.base_price = (TextView) convertView.findViewById(R.id.b_price);
                holder.upd_by = (TextView) convertView.findViewById(R.id.upd_name);
                // The tag lets a recycled row skip the findViewById lookups on the else branch.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.inv.setText(prod_qty.get(position).getInv_no());
            holder.act_date.setText(prod_qty.get(position).getActivate());
            holder.invo_dat.setText(prod_qty.get(position).getDate());
            holder.exp_date.setText(prod_qty.get(position).getExpiry_date());
            holder.type.setText(prod_qty.get(position).getType());
            holder.gst.setText(prod_qty.get(position).getGst());
            holder.gst_amt.setText(prod_qty.get(position).getGst_amt());
            holder.base_price.setText(prod_qty.get(position).getB_price());
            holder.val.setText(prod_qty.get(position).getVali());
            holder.upd_by.setText(prod_qty.get(position).getUpd_by());
            holder.total.setText(prod_qty.get(position).getTot_price());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Holds the row's TextViews, found once at inflation.
     */
    public class ViewHolder {
        TextView inv,act_date,exp_date,type,gst,gst_amt,val,total,base_price,upd_by,invo_dat;
    }
}
