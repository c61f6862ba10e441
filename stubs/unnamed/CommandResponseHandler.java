// Stand-in for the Android ffmpeg wrapper library's run callback: see FfmpegRunner.
package unnamed;

public abstract class CommandResponseHandler {

    public void onStart() {
    }

    public void onProgress(String message) {
    }

    public void onSuccess(String message) {
    }

    public void onFailure(String message) {
    }

    public void onFinish() {
    }
}
