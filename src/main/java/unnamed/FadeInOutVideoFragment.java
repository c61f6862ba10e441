package unnamed;

import meltano.videoeditor.camerasideas.videoeditor.application.MyApplication;

/**
 * The My Creation tab of the fade in and out videos.
 */
public class FadeInOutVideoFragment extends CutVideoFragment {
    @Override
    public String folderLabel() {
        // Only the folder label differs from CutVideoFragment.
        return MyApplication.fadeInOutVideoLabel;
    }
}
