/*
 * Binds a list of path strings to item_video rows and shows each path's file name. The adapter
 * keeps the caller's list object, so the caller's changes appear only after refresh, which rebinds
 * every row. A tap on a row's share or delete button reaches the ItemActionListener with the row's
 * current adapter position.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import meltano.videoeditor.camerasideas.videoeditor.R;

/**
 * Rows of saved videos, each with its file name and share and delete buttons.
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.Holder> {

    public interface ItemActionListener {
        void shareVideo(int position);

        void confirmDelete(int position);
    }

    private final Context context;
    private final ItemActionListener listener;
    private final ArrayList<String> videoPaths;

    public VideoListAdapter(Context context, ItemActionListener listener, ArrayList<String> videoPaths) {
        this.context = context;
        this.listener = listener;
        this.videoPaths = videoPaths;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(this.context).inflate(R.layout.item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // For example, /sdcard/x/clip.mp4 is shown as clip.mp4.
        holder.name.setText(new File(this.videoPaths.get(position)).getName());
    }

    @Override
    public int getItemCount() {
        return this.videoPaths.size();
    }

    /**
     * Inner rather than static, so its click handler can reach the adapter's listener.
     */
    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView name;

        Holder(View view) {
            super(view);
            this.name = view.findViewById(R.id.video_name);
            view.findViewById(R.id.video_share).setOnClickListener(this);
            view.findViewById(R.id.video_delete).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Only the share and delete buttons get this listener, so any click other than share
            // is taken as delete.
            if (v.getId() == R.id.video_share) {
                // The position is read at tap time, so a row that has moved reports its present
                // index. It can be RecyclerView.NO_POSITION (-1) while a layout is pending.
                listener.shareVideo(getAdapterPosition());
            } else {
                listener.confirmDelete(getAdapterPosition());
            }
        }
    }
}
