/*
 * Binds a Playlist and an AudioCacheSnapshot to RecyclerView rows. Each bound row shows an item's
 * title and the label of its cache state, and the row at the playlist's current index is
 * activated. Replacing either source through its setter redraws every row. Each row's holder
 * passes taps and context-menu requests, with the row's adapter position, to the two listeners
 * given at construction, so the hosting screen decides what opening an episode or filling the menu
 * means.
 */
package com.ixlerel.dev171197.app711042;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The episode list: one row per playlist item with its title and its cache state. A tap opens the
 * episode, a long press builds the item's context menu; the current track's row is activated.
 */
public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.ViewHolder> {

    /**
     * Called from a row's click with that row's adapter position, which is
     * RecyclerView.NO_POSITION when the row is no longer bound to the data.
     */
    public interface ItemClickListener {
        void openEpisode(int position);
    }

    /**
     * Called when a row's context menu is built, with that row's adapter position, which may
     * likewise be NO_POSITION.
     */
    public interface ContextMenuListener {
        void populateContextMenu(ContextMenu menu, int position);
    }

    private final Context context;
    private final ItemClickListener clickListener;
    private final ContextMenuListener menuListener;
    /**
     * Either source may be null: with no playlist the count is 0 and nothing is bound, and with no
     * snapshot every row shows the NONE label.
     */
    private Playlist playlist;
    private AudioCacheSnapshot cache;

    public PlaylistAdapter(Context context, ItemClickListener clickListener, ContextMenuListener menuListener, Playlist playlist, AudioCacheSnapshot cache) {
        this.context = context;
        this.clickListener = clickListener;
        this.menuListener = menuListener;
        this.playlist = playlist;
        this.cache = cache;
    }

    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
        // notifyDataSetChanged rebinds every row, because a new playlist can change the size, the
        // titles and the current index all at once.
        notifyDataSetChanged();
    }

    public void setCache(AudioCacheSnapshot cache) {
        this.cache = cache;
        notifyDataSetChanged();
    }

    public AudioItem getItem(int position) {
        return playlist != null ? playlist.getItem(position) : null;
    }

    @Override
    public int getItemCount() {
        return playlist != null ? playlist.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, since RecyclerView attaches the row itself; parent is
        // still passed so the row's layout params are resolved.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.podcast_list_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AudioItem item = getItem(position);
        holder.title.setText(item != null ? item.title : "");
        // With no snapshot or no item, the row shows the NONE label instead of a looked-up state.
        CacheItem.CacheState state = (cache != null && item != null) ? cache.getState(item.uri) : CacheItem.CacheState.NONE;
        holder.status.setText(state.getLabel(context));
        // Set on every bind, to true or false, because a recycled holder may still carry the
        // activated state of another position.
        holder.itemView.setActivated(playlist.isCurrentIndex(position));
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
        final TextView title;
        final TextView status;

        ViewHolder(View itemView) {
            super(itemView);
            title = (TextView)itemView.findViewById(R.id.row_title);
            status = (TextView)itemView.findViewById(R.id.row_status);
            // The holder is the listener for both events, so each callback can read its own
            // current adapter position.
            itemView.setOnClickListener(this);
            itemView.setOnCreateContextMenuListener(this);
        }

        @Override
        public void onClick(View v) {
            clickListener.openEpisode(getAdapterPosition());
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            menuListener.populateContextMenu(menu, getAdapterPosition());
        }
    }
}
