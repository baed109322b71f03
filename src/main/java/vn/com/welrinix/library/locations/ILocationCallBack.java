package vn.com.welrinix.library.locations;

/**
 * Receives each new fix from an ILocationHelper, as the values of the Location getters.
 */
public interface ILocationCallBack {

    void OnChanged(String provider, double latitude, double longitude, float accuracy, long time, double altitude, float speed);
}
