package unnamed;

import meltano.videoeditor.camerasideas.videoeditor.application.MyApplication;

/**
 * The My Creation tab of the watermarked videos.
 */
public class VideoWatermarkFragment extends CutVideoFragment {
    /**
     * The tab lists the folder named by the watermark label rather than another tool's.
     */
    @Override
    public String folderLabel() {
        return MyApplication.watermarkVideoLabel;
    }
}
