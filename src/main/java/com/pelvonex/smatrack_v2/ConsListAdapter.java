/*
 * Displays Monthly_fuel rows in a RecyclerView in one of three modes, chosen by the whichAdapter
 * string: "cons", "maint" or "maint_completed". The same string picks the row layout in
 * onCreateViewHolder, the views that Viewholder looks up, and the fields that onBindViewHolder
 * fills, so all three must agree. Only "cons" rows pass clicks to listItemClick. The adapter keeps
 * the list it was given, and clear empties that list in place.
 */
package com.pelvonex.smatrack_v2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class ConsListAdapter extends RecyclerView.Adapter<ConsListAdapter.Viewholder> {
    private Context context;
    private ArrayList<Monthly_fuel> fuelList;
    private String whichAdapter;
    /**
     * May be null; clicks are forwarded only when a listener was supplied.
     */
    listItemClick mListener;

    public ConsListAdapter(Context context, ArrayList<Monthly_fuel> fuelList, String whichAdapter, listItemClick mListener) {
        this.context = context;
        this.fuelList = fuelList;
        this.whichAdapter = whichAdapter;
        this.mListener = mListener;
    }

    @NonNull
    @Override
    public Viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        // Only these three strings select a layout; with any other value, view stays null.
        if(whichAdapter.equals("cons")) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycel_list_item, parent, false);
        }
        else if(whichAdapter.equals("maint") || whichAdapter.equals("maint_completed")) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.maint_list_item, parent, false);
        }
        return new Viewholder(view);
    }

    @SuppressLint({"DefaultLocale", "RecyclerView"})
    @Override
    public void onBindViewHolder(@NonNull Viewholder holder, int position) {
        holder.itemView.setTag(holder);

        if(whichAdapter.equals("cons")){
            final Monthly_fuel model = fuelList.get(position);

            holder.dateText.setText(model.getDate());
            holder.consText.setText(model.getL_cons());
            holder.runText.setText(model.getL_refill());
            // Ratio of consumed to refilled litres; for example, cons "120" and refill "40" give
            // 3.00. A refill of 0 or less leaves the ratio at 0, which avoids division by zero.
            // Both strings must parse as floats.
            float calc = 0;
            if(Float.parseFloat(model.getL_refill()) > 0f)
                calc = Float.parseFloat(model.getL_cons())/Float.parseFloat(model.getL_refill());

            // The format uses the device's default locale, so the decimal separator can be a
            // comma.
            holder.calcText.setText(String.format("%.2f", calc));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mListener != null){
                        // The position captured when the row was bound is the one passed to the
                        // listener.
                        mListener.clickElement(position, model);
                    }
                }
            });
        }
        else if(whichAdapter.equals("maint")){
            final Monthly_fuel model = fuelList.get(position);

            holder.dateText.setText(model.getDate());
            holder.maintTitle.setText(model.getMaintTitle());
            holder.run_hrs.setText(model.getRun_hrs());
            // In this mode the day-count view shows the model's p_cons value.
            holder.no_of_days.setText(model.getP_cons());
        }
        else if(whichAdapter.equals("maint_completed")){
            final Monthly_fuel model = fuelList.get(position);

            holder.dateText.setText(model.getDate());
            holder.maintTitle.setText(model.getMaintTitle());
            holder.run_hrs.setText(model.getRun_hrs());
            // Completed tasks show "OK" in place of a day count and blank the day label.
            holder.no_of_days.setText("OK");
            holder.dayTextId.setText("");
        }
    }

    public void clear(){
        // The size is read before clearing so that the removal notice covers every row that was
        // shown.
        int size = fuelList.size();
        fuelList.clear();
        notifyItemRangeRemoved(0, size);
    }

    @Override
    public int getItemCount() {
        return fuelList.size();
    }

    /**
     * An inner class, so it can read whichAdapter; views that the current mode does not use stay
     * null.
     */
    public class Viewholder extends RecyclerView.ViewHolder{
        private TextView dateText, consText, runText, calcText, maintTitle, run_hrs, no_of_days, dayTextId;

        public Viewholder(@NonNull View itemView) {
            super(itemView);

            if(whichAdapter.equals("cons")) {
                dateText = itemView.findViewById(R.id.dateText);
                consText = itemView.findViewById(R.id.consText);
                runText = itemView.findViewById(R.id.runText);
                calcText = itemView.findViewById(R.id.calcText);
            }
            else if(whichAdapter.equals("maint")){
                dateText = itemView.findViewById(R.id.dateText);
                maintTitle = itemView.findViewById(R.id.maintTitle);
                run_hrs = itemView.findViewById(R.id.run_hrs);
                no_of_days = itemView.findViewById(R.id.no_of_days);
            }
            else if(whichAdapter.equals("maint_completed")){
                dateText = itemView.findViewById(R.id.dateText);
                maintTitle = itemView.findViewById(R.id.maintTitle);
                run_hrs = itemView.findViewById(R.id.run_hrs);
                no_of_days = itemView.findViewById(R.id.no_of_days);
                dayTextId = itemView.findViewById(R.id.dayTextId);
            }
        }
    }
}
