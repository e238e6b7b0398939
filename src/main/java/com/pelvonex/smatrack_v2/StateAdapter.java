/*
 * Lists StateData rows, each a state name with its machine count, and narrows them by a query.
 * originalList keeps every row and filteredList holds the visible ones. getCount and getItem read
 * only filteredList, so that list alone decides what is shown. filter() keeps names that start
 * with the query, while the Filter from getFilter keeps names that contain it and publishes into
 * the same filteredList. updateList1 replaces both lists and shows every row.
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

import java.util.ArrayList;
import java.util.List;

public class StateAdapter extends ArrayAdapter<StateData> implements Filterable {
    private List<StateData> originalList;
    private List<StateData> filteredList;
    private StateFilter filter;

    /**
     * Both lists are copies, so later changes to the caller's list do not reach the adapter;
     * updateList1 is the way to swap rows.
     */
    public StateAdapter(Context context, ArrayList<StateData> userList) {
        super(context, 0, userList);
        this.originalList = new ArrayList<>(userList);
        this.filteredList = new ArrayList<>(userList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StateData user = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_state, parent, false);
        }

        TextView textViewState = convertView.findViewById(R.id.state_name);
        TextView textViewNoMachines = convertView.findViewById(R.id.no_machines);

        textViewState.setText(user.getState());
        textViewNoMachines.setText(String.valueOf(user.getNoMachines()));
        return convertView;
    }

    /**
     * Case-insensitive prefix match. With Kerala and Karnataka, the query "ka" keeps only
     * Karnataka, and an empty query restores every row.
     */
    public void filter(String query) {
        filteredList.clear();
        if (query.isEmpty()) {
            filteredList.addAll(originalList);
        } else {
            query = query.toLowerCase();
            for (StateData user : originalList) {
                if (user.getState().toLowerCase().startsWith(query)) {
                    filteredList.add(user);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return filteredList.size();
    }

    @Override
    public StateData getItem(int position) {
        return filteredList.get(position);
    }

    /**
     * Also clears any active filter, since filteredList is refilled with the whole new list.
     */
    public void updateList1(ArrayList<StateData> updatedList) {
        originalList.clear();
        originalList.addAll(updatedList);
        filteredList.clear();
        filteredList.addAll(updatedList);
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new StateFilter();
        }
        return filter;
    }

    private class StateFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            String query = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();

            List<StateData> filteredList = new ArrayList<>();
            if (query.isEmpty()) {
                filteredList.addAll(originalList);
            } else {
                for (StateData user : originalList) {
                    if (user.getState().toLowerCase().contains(query)) {
                        filteredList.add(user);
                    }
                }
            }
            results.values = filteredList;
            results.count = filteredList.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // filteredList here is the adapter's field, not the local list built in
            // performFiltering.
            filteredList.clear();
            filteredList.addAll((List<StateData>) results.values);
            notifyDataSetChanged();
        }
    }
}
