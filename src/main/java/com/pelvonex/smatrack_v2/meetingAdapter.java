/*
 * RecyclerView adapter that runs in one of two modes chosen by the constructor. An empty
 * whichAdapter holds plain attendee strings, and "optionList" holds optionsObject items with a
 * title and an image. getItemCount, clear and onBindViewHolder branch on the mode; only option
 * mode binds views and forwards row taps to the listItemClick listener. updateList and
 * updateoptionList swap the backing list and refresh every row.
 */
package com.pelvonex.smatrack_v2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class meetingAdapter extends RecyclerView.Adapter<meetingAdapter.Viewholder> {
    /**
     * Set to 1 once a non-null first option is seen and never reset; it gates inflating the row
     * layout.
     */
    int success=0;
    private String whichAdapter;
    public Context context;
    public ArrayList<String> attendeeList;
    public ArrayList<optionsObject> optionList;
    /**
     * Set only by the four-argument constructor, so it may be null, which the click handler
     * checks.
     */
    listItemClick mListener;

    public meetingAdapter(Context context, ArrayList<String> attendeeList) {
        this.context = context;
        this.attendeeList = attendeeList;
        this.whichAdapter = "";
    }

    public meetingAdapter(Context context, ArrayList<optionsObject> optionList, String whichAdapter,listItemClick mListener) {
        this.context = context;
        this.optionList = optionList;
        this.whichAdapter = whichAdapter;
        this.mListener = mListener;
    }

    @NonNull
    @Override
    public Viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        try {

            // Inflation depends only on optionList's first element, and every row gets the same
            // item layout.
            optionsObject obj = optionList.get(0);

            if (obj != null) {
                success = 1;
            }
            if (success == 1) {

                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_of_meetings_item, parent, false);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Viewholder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull Viewholder holder, final int position) {

        try {

            if (whichAdapter.equals("optionList")) {

                holder.itemView.setTag(holder);

                optionsObject object = optionList.get(position);

                holder.optionTitle.setText(object.getOptionsTitle());

                holder.optionImage.setImageResource(object.getOptionsImage());

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Handle click event if a listener has been set.
                        if (mListener != null) {
                            // position is captured as final at bind time, and the null is cast to
                            // Monthly_fuel so the call matches that parameter type. No row data is
                            // passed, so the listener must look the option up by position.
                            mListener.clickElement(position, (Monthly_fuel) null);
                        }
                    }
                });

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The three listener methods are empty and are not registered here; row clicks go through the
     * listener set in onBindViewHolder.
     */
    public class Viewholder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, PopupMenu.OnMenuItemClickListener{

        ImageView optionImage;
        TextView optionTitle;

        public Viewholder(@NonNull View v) {
            super(v);

            optionImage=v.findViewById(R.id.optionImage);
            optionTitle=v.findViewById(R.id.optionTitle);

        }

        @Override
        public void onClick(View view) {

        }

        @Override
        public boolean onLongClick(View view) {
            return false;
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            return false;
        }
    }

    public void updateList(ArrayList<String> nameArrayList) {
        this.attendeeList = nameArrayList;
        notifyDataSetChanged();
    }

    public void updateoptionList(ArrayList<optionsObject> nameArrayList) {
        this.optionList = nameArrayList;
        notifyDataSetChanged();
    }

    public void clear() {
        // The size is read before clearing, because the list reports 0 afterwards; e.g. 3 options
        // give notifyItemRangeRemoved(0, 3). An unknown mode leaves size at 0, so no rows are
        // reported removed.
        int size = 0;
        if (whichAdapter.equals("")) {

            size = attendeeList.size();
            attendeeList.clear();

        } else if (whichAdapter.equals("optionList")) {

            size = optionList.size();
            optionList.clear();

        }

        notifyItemRangeRemoved(0, size);
    }

    /**
     * A null list or an unknown mode yields 0 rows.
     */
    public int getItemCount() {
        if (whichAdapter.equals("")) {

            if (attendeeList != null) {
                return attendeeList.size();
            } else {
                return 0;
            }

        } else if (whichAdapter.equals("optionList")) {

            if (optionList != null) {
                return optionList.size();
            } else {
                return 0;
            }

        } else {
            return 0;
        }


    }

}
