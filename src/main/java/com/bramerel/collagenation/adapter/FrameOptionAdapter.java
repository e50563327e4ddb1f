/*
 * Binds FrameOption entries to item_frame_option cells and shows only each option's thumbnail. The
 * image id the option applies stays in the FrameOption and is read back through getItem.
 */
package com.bramerel.collagenation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bramerel.collagenation.R;

import java.util.ArrayList;

/**
 * Shows each option's thumbnail in an item_frame_option cell.
 */
public class FrameOptionAdapter extends ArrayAdapter<FrameOption> {

    public FrameOptionAdapter(Context context, ArrayList<FrameOption> options) {
        super(context, R.layout.item_frame_option, options);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Takes layout params from parent without attaching the cell. convertView is ignored, so a
        // new cell is inflated on every call.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_frame_option, parent, false);
        ((ImageView) view.findViewById(R.id.img_option)).setImageResource(getItem(position).getThumbnail());
        return view;
    }
}
