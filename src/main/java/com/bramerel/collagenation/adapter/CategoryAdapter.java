/*
 * Binds CategoryItem entries to item_category cells for an editor's category strip. Each position
 * gets a newly inflated cell showing its icon and its id text.
 */
package com.bramerel.collagenation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramerel.collagenation.R;

import java.util.ArrayList;

/**
 * Shows each category's icon in an item_category cell; IDText carries the category's id.
 */
public class CategoryAdapter extends ArrayAdapter<CategoryItem> {

    public CategoryAdapter(Context context, ArrayList<CategoryItem> items) {
        super(context, R.layout.item_category, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating with parent and false applies the cell's layout params without attaching it to
        // the parent. convertView is never reused, so every call inflates a fresh cell.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_category, parent, false);
        ((ImageView) view.findViewById(R.id.img_category)).setImageResource(getItem(position).getIcon());
        ((TextView) view.findViewById(R.id.IDText)).setText(getItem(position).getId());
        return view;
    }
}
