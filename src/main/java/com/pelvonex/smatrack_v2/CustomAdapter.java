/*
 * Feeds a list of machineData items into an AdapterView, one row per item, showing each item's
 * product name and loading its image asynchronously through Universal Image Loader. Row views are
 * reused: a ViewHolder stored in each row's tag keeps the label and image views, so findViewById
 * runs only when a row is first inflated. The image view is hidden while a load is under way and
 * made visible again when the load completes, fails or is cancelled.
 */
package com.pelvonex.smatrack_v2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class CustomAdapter extends BaseAdapter {
    private Context context;
    List<machineData> machineList;
    public int resource;

    /**
     * The context must be an Activity, because getView casts it to get a layout inflater.
     * resourceId is the row layout, which must contain grid_item_label and grid_item_image.
     */
    public CustomAdapter(Context context, int resourceId, List<com.pelvonex.smatrack_v2.machineData> machineList) {
        this.context = context;
        this.machineList = machineList;
        this.resource = resourceId;

    }

    @Override
    public int getCount() {
        return machineList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the machineData object, so callers that need the item
        // must index machineList directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // convertView is null when no recycled row is offered; a recycled row already carries the
        // ViewHolder set in this branch as its tag.
        if (convertView == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(resource, parent, false);

            holder = new ViewHolder();
            holder.macName = (TextView) convertView.findViewById(R.id.grid_item_label);
            holder.macImg = (ImageView) convertView.findViewById(R.id.grid_item_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null image URL clears the picture; any other exception is printed and the row is
        // returned with its old content.
        try {
            // The anonymous listener can capture only an effectively final local, so holder is
            // copied here.
            ViewHolder finalHolder = holder;
            // The URL is trimmed before loading, so leading or trailing whitespace does not reach
            // the loader.
            String imageUrl = machineList.get(position).getImage();
            ImageLoader.getInstance().displayImage(imageUrl == null ? null : imageUrl.trim(), holder.macImg, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    finalHolder.macImg.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    finalHolder.macImg.setVisibility(View.VISIBLE);

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    finalHolder.macImg.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    finalHolder.macImg.setVisibility(View.VISIBLE);
                }
            });
            holder.macName.setText(machineList.get(position).getProduct());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Caches the two child views of one row so that rebinding a recycled row needs no view
     * lookups.
     */
    static class ViewHolder {
        private TextView macName;
        private ImageView macImg;
    }
}
