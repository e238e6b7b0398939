/*
 * Shows a filterable list of dealer names as checkboxes, all checked at the start, and keeps each
 * name's checked state across filtering. originalList holds every name in its first order, and
 * checkedStates runs parallel to it; filteredList holds only the names shown now. Each row finds
 * its state by looking up its name in originalList. filter rebuilds filteredList by
 * case-insensitive prefix match, and the set methods rewrite checkedStates and then redraw.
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

public class DealerMasterAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> originalList;
    private ArrayList<String> filteredList;
    ArrayList<Boolean> checkedStates;

    /**
     * Both lists are copies, so filtering never changes the caller's list or the master order;
     * every dealer starts checked.
     */
    public DealerMasterAdapter(Context context, ArrayList<String> dealerList) {
        this.context = context;
        this.originalList = new ArrayList<>(dealerList);
        this.filteredList = new ArrayList<>(dealerList);
        this.checkedStates   = new ArrayList<>(dealerList.size());
        for (int i = 0; i < dealerList.size(); i++) {
            checkedStates.add(true);
        }
    }

    @Override
    public int getCount() {
        return filteredList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the name at the filtered position, not at the master position.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.dealer_checkbox, parent, false);
            holder = new ViewHolder();
            holder.checkBox = convertView.findViewById(R.id.dealer_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.checkBox.setText(filteredList.get(position));

        // The old listener is removed first, so setting a recycled row's state does not fire the
        // previous binding's listener and write into another dealer's state.
        holder.checkBox.setOnCheckedChangeListener(null);

        // For duplicate names, indexOf returns the first match, so every such row reads and writes
        // that one state.
        holder.checkBox.setChecked(checkedStates.get(originalList.indexOf(filteredList.get(position))));


        // The listener writes back by name through originalList, so a state set here survives
        // later filtering.
        holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> checkedStates.set(originalList.indexOf(filteredList.get(position)), isChecked));

        return convertView;
    }

    public void filter(String query) {
        filteredList.clear();

        // An empty query restores every name; query must be non-null.
        if (query.isEmpty()) {
            filteredList.addAll(originalList);
        } else {
            // Both sides are lowercased with the default locale, and startsWith means "ab" matches
            // "Abc Motors" but not "Cab".
            query = query.toLowerCase();
            for (String dealership : originalList) {
                if (dealership.toLowerCase().startsWith(query)) {
                    filteredList.add(dealership);
                }
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Unchecks every dealer, then checks each given name found in originalList; names not found
     * there are ignored.
     */
    public void setCheckedDealer(List<String> checkedDealers) {
        for (int i = 0; i < checkedStates.size(); i++) {
            checkedStates.set(i, false);
        }
        for (String checkedDealer : checkedDealers) {
            int index = originalList.indexOf(checkedDealer);
            if (index != -1) {
                checkedStates.set(index, true);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Covers every dealer, including those hidden by the current filter.
     */
    public void setAllChecked_dealer(boolean isChecked) {
        for (int i = 0; i < checkedStates.size(); i++) {
            checkedStates.set(i, isChecked);
        }
        notifyDataSetChanged();
    }

    /**
     * Clears every state, then sets true at each index that originalList.indexOf returns for a
     * given entry.
     */
    public void setCheckedItems(ArrayList<StateData> checkedStateData) {
        for (int i = 0; i < checkedStates.size(); i++) {
            checkedStates.set(i, false); // Reset all checked states
        }
        for (StateData state : checkedStateData) {
            int index = originalList.indexOf(state);
            if (index != -1) {
                checkedStates.set(index, true);
            }
        }
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        CheckBox checkBox;
    }
}
