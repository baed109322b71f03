/*
 * Stores Android bundles in a local SQLite database named BundleShare, one row per key in the
 * table mapped from BundleInfo. To save, a bundle is written to a Parcel, marshalled to bytes,
 * gzip-compressed and Base64-encoded into a text column; reading runs the same steps in reverse.
 * putBundle deletes any row with the key before inserting, so putting an existing key replaces its
 * value. Serialization failures are printed and turn into null values.
 */
package vn.com.welrinix.library.bundle;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Parcel;
import android.util.Base64;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import vn.com.welrinix.library.NotSupportedException;
import vn.com.welrinix.library.data.DbContext;

/**
 * Bundle controller.
 */
public class BundleController extends DbContext {

    public BundleController(Context context) {
        super(context, "BundleShare", 1);
    }

    @Override
    public void onDbCreate(SQLiteDatabase db) {
        try {
            this.createTable(BundleInfo.class, db);
        } catch (NotSupportedException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDbUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading only drops the bundle table, so every saved bundle is lost on a version
        // change.
        this.dropTable(BundleInfo.class, db);
    }

    /**
     * Get bundle with the key.
     *
     * @param key Bundle key.
     * @return The stored bundle.
     */
    public Bundle getBundle(String key) {
        BundleInfo info = new BundleInfo();
        info.setBundleKey(key);
        // The key is set on a probe entity, and the lookup matches rows on its BundleKey column.
        info = this.getEntity(info, "BundleKey");
        return deserializeBundle(info.getBundleValue());
    }

    /**
     * Insert bundle with the key.
     *
     * @param key Bundle key.
     */
    public void putBundle(String key, Bundle bundle) {
        BundleInfo info = new BundleInfo();
        info.setBundleKey(key);
        info.setBundleValue(serializeBundle(bundle));

        // The key is embedded in a quoted SQL literal, so its quotes are doubled first, e.g. it's
        // becomes 'it''s'.
        this.delete(BundleInfo.class, "BundleKey='" + escapeSql(key) + "'");
        this.insert(info);
    }

    /**
     * Remove bundle with the key.
     *
     * @param key Bundle key.
     */
    public void removeKey(String key) {
        this.delete(BundleInfo.class, "BundleKey='" + escapeSql(key) + "'");
    }

    /**
     * Remove all bundles.
     */
    public void removeAll() {
        this.deleteAll(BundleInfo.class);
    }

    /**
     * Escape single quotes so the value can be used inside an SQL string literal.
     */
    private static String escapeSql(String value) {
        // Null passes through unchanged rather than throwing.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Serialize bundle.
     *
     * @param bundle Bundle being serialized.
     * @return Serialized bundle.
     */
    private String serializeBundle(Bundle bundle) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeBundle(bundle);

            ByteArrayOutputStream byteOutStream = new ByteArrayOutputStream();
            GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(
                    new BufferedOutputStream(byteOutStream));
            gZIPOutputStream.write(parcel.marshall());
            // Closing before toByteArray flushes the buffered bytes and writes the gzip trailer;
            // reading the array earlier would give truncated data.
            gZIPOutputStream.close();

            byte[] b64 = byteOutStream.toByteArray();
            // Flag 0 is the default Base64 mode, and decoding uses the same flag, so both
            // directions agree.
            return Base64.encodeToString(b64, 0);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        } finally {
            // The pooled parcel is recycled whether serialization succeeds or fails.
            parcel.recycle();
        }
    }

    /**
     * De-serialize bundle.
     *
     * @param value Bundle being de-serialized.
     * @return Bundle was de-serialized successfully.
     */
    private Bundle deserializeBundle(String value) {
        Parcel parcel = Parcel.obtain();
        try {
            ByteArrayOutputStream byteOutStream = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];
            int len;

            GZIPInputStream gZIPInputStream = new GZIPInputStream(
                    new ByteArrayInputStream(Base64.decode(value, 0)));

            // Decompressed data is copied in 1024-byte chunks until read reports end of stream
            // with -1.
            while ((len = gZIPInputStream.read(buffer)) != -1)
                byteOutStream.write(buffer, 0, len);

            gZIPInputStream.close();

            parcel.unmarshall(byteOutStream.toByteArray(), 0,
                    byteOutStream.size());
            // unmarshall leaves the position at the end of the data, so it is reset to 0 before
            // readBundle reads from the start.
            parcel.setDataPosition(0);
            return parcel.readBundle();
        } catch (IOException ex) {
            ex.printStackTrace();
            // A malformed gzip payload raises IOException here and the caller gets null instead of
            // a bundle.
            return null;
        } finally {
            parcel.recycle();
        }
    }
}
