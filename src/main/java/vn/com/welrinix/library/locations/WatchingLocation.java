/*
 * Background thread that repeatedly picks the best last known fix across enabled providers and
 * reports improvements to a WatchingLocationListener through a Handler. The constructor converts
 * the interval to milliseconds, registers for updates from every provider, clears test-provider
 * state and starts the thread itself. Each pass compares every enabled provider's last known fix
 * with the stored best using isBetterLocation. It posts onChanged on the first pass and whenever
 * the best improves. setStop(true) unregisters updates and ends the loop after its current sleep,
 * and run removes updates again on exit.
 */
package vn.com.welrinix.library.locations;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.util.List;

public class WatchingLocation extends Thread implements LocationListener {
    private final Context context;
    private final LocationManager locationManager;
    private final Criteria criteria;
    private final Handler handler;
    /**
     * Sleep between passes in milliseconds, also used by isBetterLocation as the newer/older
     * threshold.
     */
    private final long time;
    private final WatchingLocationListener listener;

    public WatchingLocation(Context context, LocationManager locationManager, Criteria criteria, Handler handler, long time, WatchingLocationListener listener) {
        this.context = context;
        this.locationManager = locationManager;
        this.criteria = criteria;
        this.handler = handler;
        // Values below 1 become 10 seconds; otherwise seconds are multiplied by 1000, e.g. 3 gives
        // 3000 ms.
        if (time < 1) {
            this.time = 10 * TIME;
        } else {
            this.time = time * TIME;
        }
        this.listener = listener;
        this.isStop = false;
        // init() starts the thread, so construction begins polling; if getAllProviders returns
        // null, nothing is registered and the thread never starts.
        init();
    }

    private List<String> providers;

    private void init() {
        // Assigned before start(), so run never iterates an unset list.
        providers = locationManager.getAllProviders();
        if (providers == null)
            return;

        for (String provider : providers) {
            if (provider == null)
                continue;
            try {
                // At most one update per 1000 ms per provider, with no distance limit; the
                // callbacks are empty and run reads fixes through getLastKnownLocation.
                locationManager.requestLocationUpdates(provider, TIME, 0, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // These calls share one try block, so a throw skips the remaining clears for that
                // provider only, and the loop moves on.
                locationManager.removeTestProvider(provider);
                locationManager.clearTestProviderEnabled(provider);
                locationManager.clearTestProviderLocation(provider);
                locationManager.clearTestProviderStatus(provider);
            } catch (Exception e) {

            }
        }
        start();
    }

    private boolean isProviderEnabled(final String provider) {
        return locationManager.isProviderEnabled(provider);
    }

    /**
     * A compile-time constant, so it is already 1000 when the constructor uses it even though it
     * is declared below.
     */
    private final long TIME = 1000;//1 second

    private Location last = null;
    private boolean isFirst = true;

    @Override
    public void run() {
        isFirst = true;
        while (isStop == false) {
            try {
                // Starts from the previous best, so a provider's fix replaces it only by beating
                // it.
                Location converse = last;
                for (final String provider : providers) {
                    if (provider == null)
                        continue;
                    else if (!isProviderEnabled(provider))
                        continue;
                    try {
                        final Location newLocationTmp = locationManager.getLastKnownLocation(provider);
                        if ((newLocationTmp != null) && isBetterLocation(newLocationTmp, converse)) {
                            converse = newLocationTmp;
                        }
                    } catch (Exception e) {
                        Log.w(TAG, e.getMessage(), e);
                    }
                }
                // The first pass always reports, even a null result; later passes report only when
                // converse beats last.
                if (isFirst) {
                    last = converse;
                    isFirst = false;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The task reads the field last when it runs on the handler's thread,
                            // so it sends the value current at that moment.
                            listener.onChanged(last);
                        }
                    });
                } else if (isBetterLocation(converse, last)) {
                    last = converse;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onChanged(last);
                        }
                    });
                }
            } catch (Exception e) {
                Log.w(TAG, e.getMessage(), e);
            }
            try {
                // A stop request takes effect at most one interval later; an interrupt is logged
                // and the loop rechecks isStop at once.
                Thread.sleep(time);
            } catch (Exception e) {
                Log.w(TAG, e.getMessage(), e);
            }
        }
        // Unregisters on exit even if setStop already did.
        locationManager.removeUpdates(this);
    }

    private static final String TAG = "WatchingLocation";

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }


    /**
     * Determines whether one Location reading is better than the current Location fix
     *
     * @param location            The new Location that you want to evaluate
     * @param currentBestLocation The current Location fix, to which you want to compare the new one
     */
    protected boolean isBetterLocation(final Location location, final Location currentBestLocation) {
        if (currentBestLocation == null) {
            // A new location is always better than no location
            return true;
        } else if (location == null) {
            return false;
        }

        // Check whether the new location fix is newer or older
        final long timeDelta = location.getTime() - currentBestLocation.getTime();
        // With time at 10,000 ms, a fix 12 s newer wins at once, one 12 s older loses, and one
        // within ±10 s is decided by accuracy.
        final boolean isSignificantlyNewer = timeDelta > time;
        final boolean isSignificantlyOlder = timeDelta < -time;
        final boolean isNewer = timeDelta > 0;

        // If the new location is newer by more than the polling interval, use it
        if (isSignificantlyNewer) {
            return true;
            // If the new location is older by more than the polling interval, it must be worse
        } else if (isSignificantlyOlder) {
            return false;
        }

        // Check whether the new location fix is more or less accurate
        final int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        final boolean isLessAccurate = accuracyDelta > 0;
        final boolean isMoreAccurate = accuracyDelta < 0;
        // A newer fix up to 200 m worse can still win below, but only from the same provider.
        final boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        // Check if the old and new location are from the same provider
        final boolean isFromSameProvider = isSameProvider(location.getProvider(),
                currentBestLocation.getProvider());

        // Determine location quality using a combination of timeliness and accuracy
        if (isMoreAccurate) {
            return true;
        } else if (isNewer && !isLessAccurate) {
            return true;
        } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
            return true;
        }
        return false;
    }

    /**
     * Checks whether two providers are the same
     */
    private boolean isSameProvider(final String provider1, final String provider2) {
        // Two null provider names count as the same provider.
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    /**
     * volatile, so the polling thread sees a stop set from another thread.
     */
    private volatile boolean isStop = false;

    public void setStop(boolean isStop) {
        if (isStop) {
            // Unregistering comes first, so updates end at once while the loop may still be
            // sleeping.
            locationManager.removeUpdates(this);
        }
        this.isStop = isStop;
    }
}
