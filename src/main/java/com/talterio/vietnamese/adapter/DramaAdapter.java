/*
 * ArrayAdapter for the category grid: addDrama appends to the adapter's list, and getView fills a
 * cell from the drama at that position, reusing a recycled cell when the grid offers one.
 */
package com.talterio.vietnamese.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talterio.vietnamese.Class.Drama;
import com.talterio.vietnamese.R;

/**
 * Fills the category grid: each cell shows a drama's thumb and both of its titles.
 */
public class DramaAdapter extends ArrayAdapter<Drama> {
    /**
     * Layout id for each cell; it must contain itemTitle, itemSecondTitle and itemThumb.
     */
    private int resource;

    public DramaAdapter(Context context, int resource) {
        super(context, resource);
        this.resource = resource;
    }

    public void addDrama(Drama d) {
        add(d);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new cell is inflated; a recycled one is refilled below, so every view in it must
        // be set each time.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        Drama drama = getItem(position);
        ((TextView) convertView.findViewById(R.id.itemTitle)).setText(drama.getTitle());
        ((TextView) convertView.findViewById(R.id.itemSecondTitle)).setText(drama.getSecondaryTitle());
        // Glide shows the placeholder until the thumb loads, and a load into a reused ImageView
        // replaces that view's earlier request.
        Glide.with(getContext())
                .load(drama.getThumb())
                .apply(RequestOptions.placeholderOf(R.drawable.placeholder_drama))
                .into((ImageView) convertView.findViewById(R.id.itemThumb));
        return convertView;
    }
}
