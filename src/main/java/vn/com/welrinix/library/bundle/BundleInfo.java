/*
 * Row entity for the Bundles table, holding a key and the Base64 text of a gzip-compressed
 * marshalled bundle.
 */
package vn.com.welrinix.library.bundle;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.EntityInfo;

@Table(Name = "Bundles")
public class BundleInfo extends EntityInfo {
    private static final long serialVersionUID = -2558949589602185379L;

    /**
     * Primary key, so each key maps to at most one stored row.
     */
    @Column(IsPrimaryKey = true)
    private String BundleKey;
    @Column
    private String BundleValue;

    public String getBundleKey() {
        return BundleKey;
    }

    public void setBundleKey(String bundleKey) {
        this.BundleKey = bundleKey;
    }

    public String getBundleValue() {
        return BundleValue;
    }

    public void setBundleValue(String bundleValue) {
        this.BundleValue = bundleValue;
    }
}
