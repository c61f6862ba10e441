/*
 * Callback base whose availability and result handlers both do nothing, so a subclass overrides
 * only the one it needs.
 */
package unnamed;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationResult;

public class LocationCallbackAdapter {

  public void onLocationAvailability(LocationAvailability locationAvailability) {}

  public void onLocationResult(LocationResult locationResult) {}

}
