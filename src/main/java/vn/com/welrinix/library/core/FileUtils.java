/*
 * Copies, moves, deletes and appends to files using blocking streams and a 1024-byte buffer. Move
 * is built from Copy followed by deleting the source. Copy and Move both clear the target through
 * Delete first, so an existing destination is replaced rather than merged.
 */
package vn.com.welrinix.library.core;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    public static void Copy(File from, File to) throws IOException {
        Delete(to);
        to.createNewFile();
        FileOutputStream fs = new FileOutputStream(to);
        try {
            FileInputStream fc = new FileInputStream(from);
            try {
                fs.flush();

                byte[] b = new byte[1024]; // buffer for reading and writing
                int length;
                while ((length = fc.read(b, 0, 1024)) != -1) {
                    fs.write(b, 0, length);
                }
            } finally {
                // Nested finally blocks close the input before the output, and the output still
                // closes if opening the input throws.
                fc.close();
            }
        } finally {
            fs.close();
        }
    }

    public static void Move(File from, File to) throws IOException {
        Delete(to);
        // The source is deleted only after Copy returns, so a copy failure throws before the
        // source is touched.
        Copy(from, to);
        Delete(from);
    }

    public static boolean Delete(File file) {
        if (file != null) {
            if (file.exists()) {
                return file.delete();
            }
        }
        // A null or missing file counts as deleted, so callers get true.
        return true;
    }

    public static void Append(File to, byte[] bytes) throws IOException {
        if (!to.exists())
            to.createNewFile();
        // The true flag opens the file in append mode, adding bytes after the existing content.
        FileOutputStream fs = new FileOutputStream(to, true);
        try {
            ByteArrayInputStream ib = new ByteArrayInputStream(bytes);

            byte[] b = new byte[1024]; // buffer for reading and writing
            int length;
            while ((length = ib.read(b, 0, 1024)) != -1) {
                fs.write(b, 0, length);
            }

            ib.close();
        } finally {
            fs.close();
        }
    }
}
