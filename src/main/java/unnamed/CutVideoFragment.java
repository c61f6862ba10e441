/*
 * Lists the files of one folder on external storage in a single-column RecyclerView and carries
 * out the delete and share actions that the adapter reports back by position. onCreateView empties
 * videoPaths and scans the folder built from the app name and folderLabel(), keeping matches for
 * extension(). It then hands that same list to VideoListAdapter, so removals made later in
 * confirmDelete show up once the adapter is refreshed. The positions given to confirmDelete and
 * shareVideo index videoPaths directly, so they stay valid only while the list order matches what
 * the adapter shows.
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

/**
 * folderLabel() and extension() together choose what is listed: the first picks the folder, the
 * second filters the file names and picks the MIME type used when sharing.
 */
public class CutVideoFragment extends BaseFragment implements VideoListAdapter.ItemActionListener {
    /**
     * Assigned only in onCreateView; confirmDelete calls refresh on it, so it must be set before a
     * delete is confirmed.
     */
    public VideoListAdapter adapter;
    public TextView emptyText;
    public RecyclerView recyclerView;
    /**
     * Each tab's own list; onCreateView clears and refills it, and the same list is passed to the
     * adapter.
     */
    public ArrayList<String> videoPaths = new ArrayList<>();

    @Override
    public void confirmDelete(final int position) {
        // Nothing is deleted until YES is tapped; NO only cancels the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Are you sure you want delete this?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // position is captured when the dialog opens and read when YES is tapped, so the
                // list must not be reordered in between.
                File fdelete = new File(CutVideoFragment.this.videoPaths.get(position));
                // The path is removed from the list whether the file was found and deleted or not.
                if (fdelete.exists()) {
                    fdelete.delete();
                }
                // remove(int) removes by position, so position must still index the entry that was
                // shown.
                CutVideoFragment.this.videoPaths.remove(position);
                CutVideoFragment.this.adapter.refresh();
                // Only a toast is shown once the last item is gone; emptyText and recyclerView
                // visibility are set only in onCreateView.
                if (CutVideoFragment.this.videoPaths.size() == 0) {
                    Toast.makeText(CutVideoFragment.this.getActivity(), "No Video Found..", Toast.LENGTH_SHORT).show();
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
        View view = inflater.inflate(R.layout.fragment_cut, container, false);
        this.emptyText = view.findViewById(R.id.cut_video_text);
        // videoPaths lives as long as the fragment instance, so without clearing, a recreated view
        // would append the same paths a second time.
        videoPaths.clear();
        // Scans the directory at storage root / app name / this tab's folder.
        scanVideos(new File(Environment.getExternalStorageDirectory() + File.separator + getContext().getString(R.string.app_name) + File.separator + folderLabel() + File.separator));
        this.recyclerView = view.findViewById(R.id.cut_video_mycreation);
        this.recyclerView.setHasFixedSize(true);
        // A grid with a span count of 1 lays the items out as one column.
        this.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        VideoListAdapter videoListAdapter = new VideoListAdapter(getContext(), this, videoPaths);
        this.adapter = videoListAdapter;
        this.recyclerView.setAdapter(videoListAdapter);
        // Chooses between the empty message and the list from the scan result alone.
        if (videoPaths.size() > 0) {
            this.emptyText.setVisibility(View.GONE);
            this.recyclerView.setVisibility(View.VISIBLE);
        } else {
            this.emptyText.setVisibility(View.VISIBLE);
            this.recyclerView.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Lists one directory without descending into subfolders; listFiles returns null when the path
     * is missing or not a directory, and then nothing is added.
     */
    public final void scanVideos(File file) {
        File[] allFiles = file.listFiles();
        if (allFiles != null) {
            for (int i = allFiles.length-1; i >=0; i--) {
                String filepath = allFiles[i].toString();
                File singleFile = new File(filepath);
                // Only files over 1024 bytes whose path contains the tab's extension anywhere are
                // kept.
                if (singleFile.length() > 1024 && singleFile.toString().contains(extension())) {
                    videoPaths.add(filepath);
                    // Sorting and then reversing after each add leaves the list in descending
                    // order by full path, for example a.mp4 and b.mp4 end up as b.mp4 then a.mp4,
                    // whatever the order of listFiles.
                    Collections.sort(videoPaths);
                    Collections.reverse(videoPaths);
                }
                // Prints every scanned path, including the ones the filter rejects.
                System.out.println(filepath);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void shareVideo(int position) {
        Intent share = new Intent(Intent.ACTION_SEND);
        // Each tab declares the kind of file it lists: images and sounds have their own tabs.
        share.setType(extension().equals(".jpg") ? "image/*" : extension().equals(".mp3") ? "audio/*" : "video/*");
        // The text extra adds a store link built from the app's package name.
        share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getContext().getPackageName());
        // Uri.fromFile produces a file: scheme URI that points at the listed path.
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(videoPaths.get(position))));
        startActivity(Intent.createChooser(share, "Share Image using"));
    }

    /**
     * The folder under the app's folder that this tab lists; the other tabs override it.
     */
    public String folderLabel() {
        return MyApplication.cutVideoLabel;
    }

    /**
     * Matched as a substring of the whole path, so a name such as clip.mp4.tmp also passes the
     * scan filter.
     */
    public String extension() {
        return ".mp4";
    }
}
