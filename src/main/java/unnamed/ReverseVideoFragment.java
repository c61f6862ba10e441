/*
 * Lists saved videos from one app folder on external storage and shows them in a single-column
 * grid. The same list backs a share action and a delete action. onCreateView rebuilds the static
 * videoPaths list by scanning that folder and hands it to VideoListAdapter. It then shows either
 * the list or an empty-state text. The adapter calls back into shareVideo and confirmDelete with
 * positions into that same list. A confirmed delete removes the file and its entry, then refreshes
 * the adapter.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import meltano.videoeditor.camerasideas.videoeditor.R;
import meltano.videoeditor.camerasideas.videoeditor.application.MyApplication;

public class ReverseVideoFragment extends BaseFragment implements VideoListAdapter.ItemActionListener {
    /**
     * Static, so every instance of this fragment shares one list. The adapter holds this same
     * list, so removals here appear after refresh.
     */
    public static ArrayList<String> videoPaths = new ArrayList<>();

    public TextView emptyText;
    public RecyclerView recyclerView;

    public VideoListAdapter videoListAdapter;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void shareVideo(int position) {
        // The position must be a valid index into videoPaths, or get throws.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        // The share text combines the app name with a store address built from this package's
        // name.
        intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getContext().getPackageName());
        // The video is attached as a file URI for the path at the given position.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(videoPaths.get(position))));
        startActivity(Intent.createChooser(intent, "Share Image using"));
    }

    @Override
    public void confirmDelete(final int position) {
        // Nothing is deleted until the user confirms in this dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Are you sure you want delete this?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                File file = new File(ReverseVideoFragment.videoPaths.get(position));
                // The file is deleted only if it still exists, but the list entry is removed
                // either way.
                if (file.exists()) {
                    file.delete();
                }
                ReverseVideoFragment.videoPaths.remove(position);
                // Refreshing after the removal keeps the adapter's rows in step with the shared
                // list.
                ReverseVideoFragment.this.videoListAdapter.refresh();
                if (ReverseVideoFragment.videoPaths.size() == 0) {
                    Toast.makeText(ReverseVideoFragment.this.getActivity(), "No Video Found..", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reverse_video, container, false);
        this.emptyText = view.findViewById(R.id.reverse_video_text);
        // Clearing first stops repeated view creation from listing the same files twice.
        videoPaths.clear();
        // The scanned folder is external storage, then the app name, then
        // MyApplication.reverseVideoLabel.
        scanDirectory(new File(Environment.getExternalStorageDirectory() + File.separator + getContext().getString(R.string.app_name) + File.separator + MyApplication.reverseVideoLabel + File.separator));
        this.recyclerView = view.findViewById(R.id.reverse_video_mycreation);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        this.videoListAdapter = new VideoListAdapter(getContext(), this, videoPaths);
        this.recyclerView.setAdapter(this.videoListAdapter);
        // When the scan finds nothing, the empty-state text replaces the list.
        if (videoPaths.size() <= 0) {
            this.emptyText.setVisibility(View.VISIBLE);
            this.recyclerView.setVisibility(View.GONE);
        } else {
            this.emptyText.setVisibility(View.GONE);
            this.recyclerView.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Collects qualifying video paths from the top level of one directory into videoPaths;
     * subdirectories are not searched.
     */
    public final void scanDirectory(File directory) {
        File[] files = directory.listFiles();
        // listFiles returns null when the path is missing or not a directory, and then nothing is
        // added.
        if (files != null) {
            for (int i = files.length - 1; i >= 0; i--) {
                String filePath = files[i].toString();
                // A file qualifies when it is over 1024 bytes and its path contains ".mp4"
                // anywhere, so "a.mp4.tmp" also matches.
                if (new File(filePath).length() > 1024 && new File(filePath).toString().contains(".mp4")) {
                    videoPaths.add(filePath);
                    // Sorting and then reversing after each add leaves the list in descending name
                    // order. For example, clip_1.mp4 and clip_2.mp4 end up as [clip_2.mp4,
                    // clip_1.mp4].
                    Collections.sort(videoPaths);
                    Collections.reverse(videoPaths);
                }
                // Every scanned path is printed, whether it matched or not.
                System.out.println(filePath);
            }
        }
    }
}
