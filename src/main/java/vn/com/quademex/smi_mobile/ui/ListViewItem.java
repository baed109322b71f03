package vn.com.quademex.smi_mobile.ui;

/**
 * Spinner entry that setSelection can match by key.
 */
public interface ListViewItem {
    String getKey();
}
