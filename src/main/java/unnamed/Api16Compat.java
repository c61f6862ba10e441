/*
 * Empty final marker class implementing CompatMarker, annotated for API level 16.
 */
package unnamed;

import android.annotation.TargetApi;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public final class Api16Compat implements CompatMarker {}
