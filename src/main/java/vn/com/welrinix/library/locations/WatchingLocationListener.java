package vn.com.welrinix.library.locations;

import android.location.Location;

/**
 * Callback of WatchingLocation, run on its handler. The location may be null on the first pass.
 */
public interface WatchingLocationListener {

    void onChanged(Location location);
}
