/*
 * RecyclerView adapter over a list it does not copy. onCreateViewHolder inflates an item_episode
 * row and caches its three views in a ViewHolder, and onBindViewHolder fills them from the episode
 * at the position. The count and the rows follow the list as it stands at each bind.
 */
package com.talterio.vietnamese.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talterio.vietnamese.Class.Episode;
import com.talterio.vietnamese.R;

import java.util.List;

/**
 * Shows the drama's episode list, one row an episode: its thumb, title and description. The list
 * is the screen's own, so the screen adds to it and then notifies.
 */
public class EpisodeAdapter extends RecyclerView.Adapter<EpisodeAdapter.ViewHolder> {
    private List<Episode> episodes;

    /**
     * Looks up the row's views once, so binds don't search the row again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView desc;
        ImageView thumb;

        ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.episodeTitle);
            desc = view.findViewById(R.id.episodeDesc);
            thumb = view.findViewById(R.id.episodeThumb);
        }
    }

    public EpisodeAdapter(List<Episode> episodes) {
        this.episodes = episodes;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_episode, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Episode episode = episodes.get(position);
        holder.title.setText(episode.getTitle());
        holder.desc.setText(episode.getDesc());
        // Glide ties the load to the row's context and replaces any earlier load into this
        // recycled ImageView.
        Glide.with(holder.itemView.getContext())
                .load(episode.getThumb())
                .apply(RequestOptions.placeholderOf(R.drawable.placeholder_drama))
                .into(holder.thumb);
    }

    @Override
    public int getItemCount() {
        return episodes.size();
    }
}
