/*
 * Adapter that shows each string of its list as a name and value pair in two text views. Rows are
 * inflated only when no recycled view is passed, and a ViewHolder stored as the row's tag keeps
 * their views.
 */
package com.pelvonex.smatrack_v2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.List;

public  class runHrsListItem extends ArrayAdapter implements Filterable {


    private final List<String> projectList;
    private int resource;
    private LayoutInflater inflater;
    boolean stat = false;

    public runHrsListItem(Context context, int resource, List<String> projectList) {
        super(context, resource,projectList);
        this.projectList = projectList;
        this.resource = resource;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            stat = true;
            holder = new ViewHolder();
            // Inflated with no parent, so the root's layout parameters come from the list view,
            // not from the layout file.
            convertView = inflater.inflate(resource, null);
            holder.mode_name = convertView.findViewById(R.id.mode_name);
            holder.mode_val = convertView.findViewById(R.id.mode_val);
            convertView.setTag(holder);
        } else {
            stat = false;
            holder = (ViewHolder) convertView.getTag();
        }

        // entries are "name:value"; "u0026" stands for an ampersand
        if(projectList.get(position).contains("u0026")){
            // The name is the text before the first colon, trimmed; for example, "Oil u0026 Gas:
            // 5" shows "Oil & Gas".
            holder.mode_name.setText(projectList.get(position).replaceAll("u0026","&").split(":")[0].trim());
            // The extra ":" makes sure index 1 exists, so "Speed" gives an empty value and "a:b:c"
            // gives "b".
            holder.mode_val.setText((projectList.get(position).replaceAll("u0026","&") + ":").split(":", -1)[1].trim());
        }else {
            holder.mode_name.setText(projectList.get(position).split(":")[0].trim());
            holder.mode_val.setText((projectList.get(position) + ":").split(":", -1)[1].trim());
        }
        return convertView;
    }

    class ViewHolder {
        private TextView mode_val;
        private TextView mode_name;
    }
}
