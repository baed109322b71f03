package vn.com.welrinix.library.bundle;

import android.content.Context;
import android.os.Bundle;

/**
 * Bundle manager.
 */
public class BundleManager {

    /**
     * Each manager builds its own controller, but all share the "BundleShare" database.
     */
    private final BundleController controller;

    /**
     * Only delegates to BundleController; keys and stored format follow its rules.
     */
    public BundleManager(Context context) {
        this.controller = new BundleController(context);
    }

    /**
     * Get bundle with the key.
     *
     * @param key Bundle key.
     * @return The stored bundle.
     */
    public Bundle getBundle(String key) {
        return controller.getBundle(key);
    }

    /**
     * Put bundle.
     *
     * @param bundle Bundle data.
     */
    public void putBundle(String key, Bundle bundle) {
        controller.putBundle(key, bundle);
    }

    /**
     * Remove bundle with key.
     *
     * @param key Bundle key.
     */
    public void removeKey(String key) {
        controller.removeKey(key);
    }

    /**
     * Remove all bundles.
     */
    public void removeAll() {
        controller.removeAll();
    }
}
