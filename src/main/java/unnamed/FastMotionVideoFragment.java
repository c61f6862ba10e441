package unnamed;

import meltano.videoeditor.camerasideas.videoeditor.application.MyApplication;

/**
 * The My Creation tab of the fast motion videos.
 */
public class FastMotionVideoFragment extends CutVideoFragment {
    @Override
    public String folderLabel() {
        // Only the folder label differs from CutVideoFragment.
        return MyApplication.fastMotionVideoLabel;
    }
}
