/*
 * Tracks the device location through a WatchingLocation background thread and forwards each
 * improved fix to an ILocationCallBack. start and resume discard any current watcher and build a
 * new one from the shared LocationManager, Criteria, Handler and poll interval. The watcher posts
 * fixes back to onChanged, which stores them in lastLocation before calling the callback.
 * getLastLocation, getProviderName, isEnable and CurrentAddress read that shared state, with the
 * first two filling lastLocation and bestProvider lazily when empty. Two checks inspect
 * mock-location use: the last fix's mock flag with the system setting, and installed apps
 * requesting the mock-location permission.
 */
package vn.com.welrinix.library.locations;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class LocationHelper implements ILocationHelper,WatchingLocationListener {
    protected final Context context;
    protected LocationManager manager;
    protected Location lastLocation = null;
    protected ILocationCallBack locationCallBack;
    private String bestProvider;
    private final Handler handler;
    protected List<String> providers;
    /**
     * Kept so getProviderName can retry the best-provider lookup and each new WatchingLocation
     * gets the same requirements.
     */
    private Criteria criteria;

    public LocationHelper(final Context context, final Handler handler) {
        this.context = context;
        if (handler != null) {
            this.handler = handler;
        } else {
            // The watcher posts results through this handler, so with none given, onChanged and
            // the callback run on the main thread.
            this.handler = new Handler(this.context.getMainLooper());
        }
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(true);
        criteria.setBearingRequired(true);
        criteria.setCostAllowed(true); //Free or paid app
        criteria.setPowerRequirement(Criteria.POWER_HIGH);

        bestProvider = manager.getBestProvider(criteria, true);
    }

    /**
     * Poll interval in seconds: WatchingLocation multiplies it by 1000, so 10 gives a pass every
     * 10,000 ms, and a value below 1 is replaced by 10 s.
     */
    private int MIN_TIME = 10; //10 second

    public LocationHelper(final Context context, final Handler handler, int minTime) {
        this(context, handler);
        MIN_TIME = minTime;
    }

    /**
     * Reads the fix's mock flag by reflection, so a missing method or failed call yields false; a
     * null fix or an API level below 18 also gives false.
     */
    public static boolean isFromMockProvider(final Location res) {
        if (Build.VERSION.SDK_INT >= 18) {
            if (res == null) {
                return false;
            }
            try {
                Method isFromMockProviderMethod = res.getClass().getDeclaredMethod("isFromMockProvider");
                if (isFromMockProviderMethod != null) {
                    Object obj = isFromMockProviderMethod.invoke(res);
                    if (obj instanceof Boolean) {
                        boolean base = (Boolean) obj;
                        return base;
                    }
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    @Override
    public boolean isMockSettingsON() {
        // True when the last fix is flagged as mock or the ALLOW_MOCK_LOCATION secure setting is
        // not "0".
        return isFromMockProvider(lastLocation) || !Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION).equals("0");
    }

    @Override
    public List<String> areThereMockPermissionApps() {
        // Labels of installed apps other than this one that request ACCESS_MOCK_LOCATION; a label
        // is added once per matching permission entry, and an app not found at lookup is skipped.
        List<String> packagenames = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> installApps = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo applicationInfo : installApps) {
            try {
                PackageInfo packageInfo = pm.getPackageInfo(applicationInfo.packageName, PackageManager.GET_PERMISSIONS);
                String[] requestedPermissions = packageInfo.requestedPermissions;
                if (requestedPermissions == null)
                    continue;
                for (int i = 0; i < requestedPermissions.length; i++) {
                    if (requestedPermissions[i].equals("android.permission.ACCESS_MOCK_LOCATION")
                            && !applicationInfo.packageName.equals(context.getPackageName())) {
                        packagenames.add(pm.getApplicationLabel(applicationInfo).toString());
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return packagenames;
    }


    @Override
    public Location getLastLocation() {
        // Falls back to the best provider's last known fix and caches it, so later calls return
        // that fix until onChanged replaces it.
        if (lastLocation != null) {
            return lastLocation;
        } else {
            final String provider = getProviderName();
            if (provider == null) {
                return null;
            }
            lastLocation = manager.getLastKnownLocation(provider);
            return lastLocation;
        }
    }

    @Override
    public Location getLastKnownLocation() {
        return getLastLocation();
    }

    private void _stop() {
        try {
            // setStop(true) unregisters the watcher and lets its loop end after the current sleep;
            // exceptions, including from a null watcher, are ignored so the field is always
            // cleared.
            watchingLocation.setStop(true);
        } catch (Exception e) {
        }
        try {
            watchingLocation.stop();
        } catch (Exception e) {
        }
        watchingLocation = null;
    }

    @Override
    public void stop() {
        _stop();
    }

    public void start() {
        start(null);
    }

    private void _start() {
        _stop();
        // Constructing the watcher registers updates and starts its thread; the previous one was
        // stopped just above, so at most one watcher polls at a time.
        watchingLocation = new WatchingLocation(context, manager, criteria, handler, MIN_TIME, this);
    }

    @Override
    public void start(final ILocationCallBack locationCallBack) {
        this.locationCallBack = locationCallBack;
        _start();
    }

    @Override
    public void resume() {
        _start();
    }

    @Override
    public boolean isEnable() {
        final String provider = getProviderName();
        // Checks only the chosen best provider; false while none can be found.
        return provider != null && manager.isProviderEnabled(provider);
    }

    private boolean isProviderEnabled(final String provider) {
        return manager.isProviderEnabled(provider);
    }


    public String getProviderName() {
        // Retries while no provider has been found, so a provider enabled after construction is
        // picked up on a later call.
        if (bestProvider == null) {
            bestProvider = manager.getBestProvider(criteria, true);
        }
        return bestProvider;
    }


    /**
     * Reads only lastLocation, which getLastLocation or onChanged must have set; returns null for
     * no fix, no or several results, or an IOException, else the address lines joined with ", ".
     */
    public String CurrentAddress() {
        if (lastLocation == null)
            return null;

        double longitude = lastLocation.getLongitude();
        double latitude = lastLocation.getLatitude();

        /*
         * Return Name Of Address
         */
        final Geocoder gcd = new Geocoder(context);
        if (!(latitude <= 90 && latitude >= -90 && longitude <= 180 || longitude >= -180)) {
            return null;
        }
        List<Address> addresses;
        try {
            addresses = gcd.getFromLocation(latitude, longitude, 1);
            if (addresses == null) {
                return null;
            }
            if (addresses.size() == 1) {
                Address address = addresses.get(0);
                if (address == null)
                    return null;
                final StringBuilder sb = new StringBuilder();
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++)
                    sb.append(address.getAddressLine(i)).append(", ");
                String returnValue = sb.toString();
                try {
                    // Drops the separator appended after the last line.
                    if (returnValue.endsWith(", "))
                        returnValue = returnValue.substring(0, returnValue.length() - 2);
                } catch (final Exception err) {
                }
                return returnValue;
            }
            return null;
        } catch (IOException e) {
            Log.d(e.getClass().getName(), "Exception thrown by getFromLocation() " + e.getMessage());
            return null;
        }
    }


    private WatchingLocation watchingLocation;

    @Override
    public void onChanged(Location location) {
        // Runs on the handler's thread with the watcher's current best fix; a null fix, as when
        // the first pass finds none, is ignored so the earlier fix is kept.
        if (location != null) {
            lastLocation = location;
            if (locationCallBack != null) {
                locationCallBack.OnChanged(lastLocation.getProvider(), lastLocation.getLatitude(), lastLocation.getLongitude(),
                        lastLocation.getAccuracy(), lastLocation.getTime(), lastLocation.getAltitude(), lastLocation.getSpeed());
            }
        }
    }
}
