/*
 * Shows state names as checkboxes that can be narrowed by a name prefix without losing their
 * ticks. checkedStates runs parallel to originalList, with one flag per position, and every flag
 * starts as true. Each visible row finds its flag through originalList.indexOf, so filtering never
 * changes the flags. setCheckedStates and setAllChecked_state rewrite the flags and redraw the
 * list.
 */
package com.pelvonex.smatrack_v2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.List;

public class StateMasterAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> originalList;
    private ArrayList<String> filteredList;
    ArrayList<Boolean> checkedStates;

    public StateMasterAdapter(Context context, ArrayList<String> list) {
        this.context = context;
        this.originalList = new ArrayList<>(list);
        this.filteredList = new ArrayList<>(list);
        this.checkedStates = new ArrayList<>(list.size()); // Initialize with the size of the list

        // Initialize checkedStates with true for all items
        for (int i = 0; i < list.size(); i++) {
            checkedStates.add(true);
        }
    }

    @Override
    public int getCount() {
        return filteredList.size();
    }

    @Override
    public Object getItem(int position) {
        return filteredList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.state_checkbox, parent, false);
            holder = new ViewHolder();
            holder.checkBox = convertView.findViewById(R.id.state_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A recycled row still carries the listener bound to its previous position. That listener
        // is removed before setChecked, so restoring this row's state cannot overwrite the old
        // position's flag.
        holder.checkBox.setText(filteredList.get(position));

        // Remove the previous listener
        holder.checkBox.setOnCheckedChangeListener(null);

        // Set the checked state
        holder.checkBox.setChecked(checkedStates.get(originalList.indexOf(filteredList.get(position))));

        // Add the listener
        holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // indexOf returns the first match, so if a name appears twice, both rows read and
            // write the first one's flag.
            checkedStates.set(originalList.indexOf(filteredList.get(position)), isChecked);
        });

        return convertView;
    }

    /**
     * Prefix match that ignores case, and the flags are not touched, so ticks on hidden rows
     * survive. For example, "ma" shows Maharashtra and Manipur but not Tamil Nadu.
     */
    public void filter(String query) {
        filteredList.clear();
        if (query.isEmpty()) {
            filteredList.addAll(originalList);
        } else {
            query = query.toLowerCase();
            for (String item : originalList) {
                if (item.toLowerCase().startsWith(query)) {
                    filteredList.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Unchecks everything, then checks only the names found in originalList; names that are not
     * present (index -1) are skipped. An empty list leaves every row unchecked.
     */
    public void setCheckedStates(List<String> checkedItems) {
        for (int j = 0; j < checkedStates.size(); j++) {
            checkedStates.set(j, false);
        }
        for (String checkedItem : checkedItems) {
            int index = originalList.indexOf(checkedItem);
            if (index != -1) {
                checkedStates.set(index, true);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Sets every flag, including those of rows hidden by the current filter.
     */
    public void setAllChecked_state(boolean isChecked) {
        for (int i = 0; i < checkedStates.size(); i++) {
            checkedStates.set(i, isChecked);
        }
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        CheckBox checkBox;
    }
}
