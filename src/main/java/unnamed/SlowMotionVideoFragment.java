/*
 * Fragment that lists slow-motion videos found in one external-storage folder. onCreateView clears
 * the static videoPaths, fills it through loadVideos, hands it to a VideoListAdapter, and shows
 * either the list or an empty-text view. The adapter's item actions call back into shareVideo and
 * confirmDelete with a position into that same list. Deleting removes the file and the list entry,
 * then refreshes the adapter.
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

public class SlowMotionVideoFragment extends BaseFragment implements VideoListAdapter.ItemActionListener{

    /**
     * Static, so every instance of this fragment shares one list; positions from the adapter index
     * into it.
     */
    public static ArrayList<String> videoPaths =  new ArrayList<String>();

    public TextView emptyView;
    public VideoListAdapter adapter;
    public RecyclerView recyclerView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_slow_motion, container, false);

        emptyView = view.findViewById(R.id.slow_motion_video_text);

        // Required because loadVideos only appends; without it, each new view would add every
        // video again.
        videoPaths.clear();
        // The folder is external storage / app name / slowMotionVideoLabel.
        loadVideos(new File(Environment.getExternalStorageDirectory() + File.separator + getContext().getString(R.string.app_name) + File.separator + MyApplication.slowMotionVideoLabel + File.separator));
        recyclerView = view.findViewById(R.id.slow_motion_video_mycreation);
        recyclerView.setHasFixedSize(true);
        // A span count of 1 makes the grid a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        adapter = new VideoListAdapter(getContext(), this,videoPaths);
        recyclerView.setAdapter(adapter);

        // The size is never negative, so this branch means the folder gave no matching video.
        if (videoPaths.size() <= 0 )
        {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        else
        {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        return  view;
    }

    /**
     * Adds files to videoPaths and never clears it, so callers clear the list first. A missing or
     * unreadable folder gives a null listing, and then nothing is added.
     */
    public final void loadVideos(File dir) {
        // Matched with contains on the whole path and case-sensitively: "clip.mp4.tmp" is kept,
        // but "CLIP.MP4" is not.
        String extension = ".mp4";
        // Walks the entries from last to first; matching videos larger than 1 KB are kept in reverse name order
        File[] listFile = dir.listFiles();
        if (listFile == null)
            return;
        for (int i = listFile.length - 1; i >= 0; i--) {
            String path = listFile[i].toString();

            File file = new File(path);
            // Needs at least 1025 bytes; length() returns 0 for a file it cannot read, so such
            // entries drop out too.
            if (file.length() > 1024) {
                if (file.toString().contains(extension)) {
                    videoPaths.add(path);
                    // Sorting ascending and then reversing after every add leaves the list in
                    // descending string order at each step. For example, a.mp4, c.mp4 and b.mp4
                    // end as c, b, a.
                    Collections.sort(videoPaths);
                    Collections.reverse(videoPaths);
                }
            }
            // Prints every entry, including the skipped ones, to standard output.
            System.out.println(path);
        }
    }

    @Override
    public void shareVideo(int position) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("video/*");
        // The text is the app name followed by a store listing URL built from the running package
        // name.
        String msg = getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getContext().getPackageName();
        share.putExtra(Intent.EXTRA_TEXT, msg);
        // position indexes videoPaths, so it must be within the list's current size.
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(videoPaths.get(position))));
        // A chooser is shown on every share, so the user picks the target app each time.
        startActivity(Intent.createChooser(share, "Share Image using"));
    }

    @Override
    public void confirmDelete(int position) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setMessage("Are you sure you want delete this?");

        alertDialog.setPositiveButton("YES",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        // position is read only when YES is tapped, so it must still index the
                        // same entry at that moment.
                        File fdelete = new File(videoPaths.get(position));
                        if (fdelete.exists()) {
                            // The return value of delete is not checked; the list entry below is
                            // removed either way.
                            fdelete.delete();
                        }

                        videoPaths.remove(position);
                        adapter.refresh();
                        // When the last video goes, only a toast reports it; the empty view is
                        // switched only in onCreateView.
                        if(videoPaths.size() == 0) {
                            Toast.makeText(getActivity(), "No Video Found..", Toast.LENGTH_SHORT).show();
                        }
                    } });
        alertDialog.setNegativeButton("NO",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // Closes the dialog without touching the file or the list.
                        dialog.cancel();
                    }
                });

        alertDialog.show();
    }
}
