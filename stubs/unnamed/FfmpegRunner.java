// Stand-in for the Android ffmpeg wrapper library: hands each command to Debian's ffmpeg, the
// binary named by the system property ffmpeg.path (default "ffmpeg" on the PATH).
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FfmpegRunner {
    private static FfmpegRunner instance;
    private volatile boolean running;

    /**
     * The context is ignored here, unlike the library, which keeps it to place its own ffmpeg
     * binary among the app's files.
     */
    public static FfmpegRunner getInstance(Context context) {
        if (instance == null) {
            instance = new FfmpegRunner();
        }
        return instance;
    }

    private static String binary() {
        return System.getProperty("ffmpeg.path", "ffmpeg");
    }

    /**
     * Runs "ffmpeg -version" and reports on the calling thread; throws when ffmpeg cannot be
     * started at all.
     */
    public void loadBinary(BinaryLoadHandler handler) throws UnsupportedDeviceException {
        // This blocks until ffmpeg -version exits, whereas the library loads asynchronously. The
        // device check is only whether the process starts, not the CPU type the library checks.
        Process process;
        try {
            process = new ProcessBuilder(binary(), "-version").redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        } catch (IOException e) {
            throw new UnsupportedDeviceException(e);
        }
        handler.onStart();
        boolean ran;
        try {
            ran = process.waitFor() == 0;
        } catch (InterruptedException e) {
            ran = false;
        }
        if (ran) {
            handler.onSuccess();
        } else {
            handler.onFailure();
        }
        handler.onFinish();
    }

    /**
     * Runs "ffmpeg args..." on a background thread; the callbacks come on the main looper, one
     * onProgress for each line ffmpeg prints.
     */
    public void execute(String[] args, final CommandResponseHandler handler) throws CommandRunningException {
        if (this.running) {
            throw new CommandRunningException();
        }
        this.running = true;
        final Handler main = new Handler(Looper.getMainLooper());
        final List<String> command = new ArrayList<>();
        command.add(binary());
        command.addAll(Arrays.asList(args));
        main.post(new Runnable() {
            @Override
            public void run() {
                handler.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                final StringBuilder output = new StringBuilder();
                int exitCode = -1;
                try {
                    Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                    // No input: ffmpeg's question before overwriting a file is answered "no".
                    process.getOutputStream().close();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        output.append(line).append('\n');
                        final String progress = line;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                handler.onProgress(progress);
                            }
                        });
                    }
                    exitCode = process.waitFor();
                } catch (IOException | InterruptedException e) {
                    output.append(e).append('\n');
                }
                FfmpegRunner.this.running = false;
                final boolean success = exitCode == 0;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            handler.onSuccess(output.toString());
                        } else {
                            handler.onFailure(output.toString());
                        }
                        handler.onFinish();
                    }
                });
            }
        }).start();
    }
}
