// Stand-in for the Android ffmpeg wrapper library's load callback: see FfmpegRunner.
package unnamed;

public abstract class BinaryLoadHandler {

    public void onStart() {
    }

    public void onSuccess() {
    }

    public void onFailure() {
    }

    public void onFinish() {
    }
}
