package meltano.videoeditor.camerasideas.videoeditor;

import android.content.Intent;
import android.os.Bundle;

import java.io.File;

import unnamed.BaseActivity;
import unnamed.FileUtils;
import unnamed.VideoUtils;

/**
 * Picks the song for the audio video mixer: asks the system picker for audio, keeps its path and
 * name in VideoUtils and returns RESULT_OK, or RESULT_CANCELED when nothing was picked.
 */
public class VAO_SongEditActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The chooser lists only apps offering audio. Request code 1 is not checked when the
        // result comes back.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("audio/*");
        startActivityForResult(Intent.createChooser(intent, "Select Song"), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or a result with no data or no Uri, ends as RESULT_CANCELED and
        // leaves VideoUtils as it was.
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            VideoUtils.audioPath = FileUtils.getPath(this, data.getData());
            VideoUtils.songName = new File(VideoUtils.audioPath).getName();
            // The picked song travels through the static VideoUtils fields, not through the result
            // Intent.
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
