// Stand-in for the Android ffmpeg wrapper library's exception: an earlier command still runs.
package unnamed;

public class CommandRunningException extends Exception {
}
