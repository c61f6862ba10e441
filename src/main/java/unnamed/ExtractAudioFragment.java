package unnamed;

import meltano.videoeditor.camerasideas.videoeditor.application.MyApplication;

/**
 * The My Creation tab of the sounds taken from videos.
 */
public class ExtractAudioFragment extends CutVideoFragment {
    @Override
    public String folderLabel() {
        return MyApplication.audioFromVideoLabel;
    }

    @Override
    public String extension() {
        // These files are audio, so the extension is overridden too. The leading dot belongs to
        // the value.
        return ".mp3";
    }
}
