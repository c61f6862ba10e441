package unnamed;

import meltano.videoeditor.camerasideas.videoeditor.application.MyApplication;

/**
 * The My Creation tab of the compressed videos.
 */
public class CompressVideoFragment extends CutVideoFragment {
    @Override
    public String folderLabel() {
        // Only the folder label differs from CutVideoFragment.
        return MyApplication.compressVideoLabel;
    }
}
