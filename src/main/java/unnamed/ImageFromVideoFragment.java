package unnamed;

import meltano.videoeditor.camerasideas.videoeditor.application.MyApplication;

/**
 * The My Creation tab of the images taken from videos.
 */
public class ImageFromVideoFragment extends CutVideoFragment {
    @Override
    public String folderLabel() {
        return MyApplication.imageFromVideoLabel;
    }

    @Override
    public String extension() {
        // These files are images, so the extension is overridden too. The leading dot belongs to
        // the value.
        return ".jpg";
    }
}
