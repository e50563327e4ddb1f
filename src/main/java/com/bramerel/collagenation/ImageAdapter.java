/*
 * Fills a GridView with circular thumbnails from an array of drawable resource IDs. The grid
 * screens pass in their thumbnail arrays, so the item count and tapped positions line up with that
 * array's indices. Each getView call inflates a new grid item, tags it with a ViewHolder and hands
 * its ImageView to Picasso.
 */
package com.bramerel.collagenation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

public class ImageAdapter extends BaseAdapter{
    private Context context;

    private final   Integer[]  thumbnails;
    ViewHolder holder;

    public ImageAdapter(Context context, Integer[]  thumbnails) {
        this.context = context;
        this.thumbnails = thumbnails;

    }


    @Override
    public int getCount() {
        // Example: an array of eight IDs gives eight cells, positions 0 to 7.
        return thumbnails.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        holder = new ViewHolder();
        View view = inflater.inflate(R.layout.edit_art_grid_item, null);
        holder.image = (ImageView) view.findViewById(R.id.img_theme);
        view.setTag(holder);

        // Picasso loads the drawable asynchronously, crops it to a circle and shows the round
        // placeholder meanwhile, so the view is returned before the image appears.
        Picasso.with(context).load(thumbnails[position]).transform(new CropCircleTransformation()).placeholder(R.drawable.round_placeholder).into(holder.image);
        return view;
    }

        static class ViewHolder {
        ImageView image;

    }
}
