package unnamed;

import meltano.videoeditor.camerasideas.videoeditor.application.MyApplication;

/**
 * The My Creation tab of the videos mixed with a song.
 */
public class AudioVideoMixerFragment extends CutVideoFragment {
    @Override
    public String folderLabel() {
        // Only the folder label differs from CutVideoFragment.
        return MyApplication.audioVideoMixerLabel;
    }
}
