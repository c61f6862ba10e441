/*
 * The trimmer's save and cancel callbacks: started, finished with the output file, cancelled, and
 * error.
 */
package unnamed;

import android.net.Uri;

public interface OnTrimVideoListener {
    void onTrimStarted();

    void onTrimFinished(Uri uri);

    void onTrimCancelled();

    void onError(String message);
}
