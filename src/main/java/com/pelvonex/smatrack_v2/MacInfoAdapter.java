/*
 * Shows a list of machine records, each held as a JSON object string, in a RecyclerView and lets
 * the user narrow it with a text query. The full list stays in data, and the rows on screen come
 * from filteredList; both start as the same list object. RecordFilter builds a subset of data.
 * publishResults then swaps that subset into filteredList and redraws, so getItemCount and binding
 * read the current subset. Each row is parsed from its JSON string at bind time, and a tap passes
 * the row's position and raw string to the listItemClick callback. Both the layout and the field
 * mapping depend on whichScreen, and only "mac_confi" is handled.
 */
package com.pelvonex.smatrack_v2;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MacInfoAdapter extends RecyclerView.Adapter<MacInfoAdapter.ViewHolder> implements Filterable {
     /**
      * Full record list as given by the caller; for "mac_confi" each string must hold imei,
      * prod_name, mac_type, mac_sl and status keys.
      */
     ArrayList<String> data;
    /**
     * Records currently displayed; publishResults replaces the whole reference rather than editing
     * the list.
     */
    ArrayList<String> filteredList;
    Context context;
    public String whichScreen;
    private listItemClick mListener;
    private Filter fRecords;

    public MacInfoAdapter(ArrayList<String> data, Context context, String whichScreen, listItemClick mListener) {
        this.data = data;
        // Until the first filter result arrives, this is the caller's own list object, so edits
        // the caller makes to it appear here too.
        this.filteredList = data;
        this.context = context;
        this.whichScreen = whichScreen;
        this.mListener = mListener;
        // One filter instance serves every getFilter call.
        fRecords = new RecordFilter();
    }

    @NonNull
    @Override
    public MacInfoAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = null ;
        // Only "mac_confi" inflates a row layout, and ViewHolder then looks up that layout's views
        // by id.
        switch (whichScreen){
            case "mac_confi":
                view = inflater.inflate(R.layout.mac_config_list_item, parent, false);
                break;
        }
        return new MacInfoAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MacInfoAdapter.ViewHolder holder, int position) {
        try {
            // Each bind parses the row's string again. A malformed string or a missing key throws
            // JSONException, which is caught below and leaves the recycled holder showing its
            // previous content.
            JSONObject jsonObject = new JSONObject( filteredList.get(position));
            switch (whichScreen){
                case "mac_confi":
                    String imei = jsonObject.getString("imei").trim();
                    // A blank or whitespace-only imei displays "NA"; otherwise the untrimmed value
                    // is shown.
                    if(imei.equals("")){
                        holder.imei.setText("NA");
                    }else{
                        holder.imei.setText(jsonObject.getString("imei"));
                    }
                    holder.productName.setText(jsonObject.getString("prod_name"));
                    holder.mtype.setText(jsonObject.getString("mac_type"));
                    holder.mSlNo.setText(jsonObject.getString("mac_sl"));
                    // Status "0" or "2" turns the serial number red. Every other status resets it
                    // to the border colour, which a recycled row needs after a red one.
                    if(jsonObject.getString("status").equals("0") || jsonObject.getString("status").equals("2")){
                        holder.mSlNo.setTextColor(Color.RED);
                    }else {
                        holder.mSlNo.setTextColor(ContextCompat.getColor(context, R.color.borderColor));
                    }
                    // A new listener is set on each bind. It keeps the position from bind time and
                    // reads filteredList only when tapped.
                    holder.mlayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mListener != null) {
                                mListener.string_object_list(position, filteredList.get(position));
                            }
                        }
                    });
                    break;
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return filteredList.size();
    }

    @Override
    public Filter getFilter() {
        return fRecords;
    }

    private class RecordFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            try {
                // A null or empty query returns the full data list; otherwise every record is
                // tested.
                if (constraint != null) {
                    if (constraint.length() > 0) {
                        ArrayList<String> filterList = new ArrayList<>();
                        for (String item : data) {
                            JSONObject jsonObject = new JSONObject(item);
                            switch (whichScreen){
                                case "mac_confi":
                                    String imeiText = jsonObject.getString("imei").trim();
                                    String prodText = jsonObject.getString("prod_name").trim();
                                    String typeText = jsonObject.getString("mac_type").trim();
                                    String slText = jsonObject.getString("mac_sl").trim();
                                    // Matching is a case-insensitive substring test of the trimmed
                                    // query against four fields. For example, " Ab " becomes "ab"
                                    // and matches a mac_sl of "XAB12".
                                    if (imeiText.toLowerCase().trim().contains(constraint.toString().toLowerCase().trim())
                                            || prodText.toLowerCase().trim().contains(constraint.toString().toLowerCase().trim())
                                            || typeText.toLowerCase().trim().contains(constraint.toString().toLowerCase().trim())
                                            || slText.toLowerCase().trim().contains(constraint.toString().toLowerCase().trim())
                                    ) {
                                        filterList.add(item);
                                    }
                                    break;
                            }
                        }
                        filterResults.values = filterList;
                        filterResults.count = filterList.size();
                    } else {
                        filterResults.values = data;
                        filterResults.count = data.size();
                    }
                } else {
                    filterResults.values = data;
                    filterResults.count = data.size();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                filterResults.values = data;
                filterResults.count = data.size();
            }
            return filterResults;
        }
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter runs performFiltering on a worker thread and this method on the main thread,
            // so filteredList is only reassigned on the UI thread.
            filteredList = (ArrayList<String>) results.values;
            notifyDataSetChanged();
        }
    }
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView pass,inv_no,inv_date,u_name,exp_date,done_on,actv_date,done_by,upd_by,xcmg_sl;
        TextView imei, productName, mtype, mSlNo;
        LinearLayout mlayout;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imei = itemView.findViewById(R.id.imei);
            productName = itemView.findViewById(R.id.productName);
            mtype = itemView.findViewById(R.id.mtype);
            mSlNo = itemView.findViewById(R.id.mSlNo);
            mlayout = itemView.findViewById(R.id.mlayout);
        }
    }
}
