// Stand-in for the Android ffmpeg wrapper library's exception: no ffmpeg process can be started.
package unnamed;

public class UnsupportedDeviceException extends Exception {

    public UnsupportedDeviceException(Throwable cause) {
        super(cause);
    }
}
