package vn.com.welrinix.library.locations;

import android.location.Location;

import java.util.List;

/**
 * Common contract for the location helpers. start installs a callback, resume restarts keeping it,
 * and stop ends updates.
 */
public interface ILocationHelper {

    boolean isEnable();

    void start(ILocationCallBack locationCallBack);

    void resume();

    void stop();

    Location getLastLocation();

    /**
     * Both implementations return the same value as getLastLocation.
     */
    Location getLastKnownLocation();

    String getProviderName();

    String CurrentAddress();

    /**
     * Check if fake location is on
     *
     * @return true => enable (developer mode), false => disable (developer mode)
     */
    boolean isMockSettingsON();

    /**
     * Check what apps allow fake location on
     *
     * @return list name of application
     */
    List<String> areThereMockPermissionApps();
}
