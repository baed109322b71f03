/*
 * Encrypts and decrypts strings and files with AES, using a 16-byte key derived from a key string
 * through SHA-1. On top of this it keeps a per-user encrypted JSON store and a per-activity cache
 * on external storage. String methods exchange Base64 text, while file methods stream ciphertext
 * into memory or into another file. The store writes JsonUtils output through write(File, String)
 * with a fixed class key and reads it back through read(File), so both must keep the same key and
 * cipher spec. Each crypto method wraps any failure in a new Exception that keeps the original as
 * its cause.
 */
package vn.com.quademex.smi_mobile.core;

import android.app.Activity;
import android.os.Environment;
import android.util.Base64;

import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.SecretKeySpec;

import vn.com.quademex.smi_mobile.base.UserInfo;
import vn.com.quademex.smi_mobile.ui.AppContext;
import vn.com.welrinix.library.core.JsonUtils;
import vn.com.welrinix.library.core.StringUtils;
import vn.com.welrinix.library.core.Utils;

/**
 * Ý nghĩa : Mã hóa AES để bảo mật thông tin sử dụng.
 */
public class AES {
    /**
     * ECB mode takes no IV, so each init gets only the key. ISO 10126 padding always adds 1 to 16
     * bytes, random except the last, which holds the count. Output is therefore the next multiple
     * of 16 above the input: 20 bytes become 32, and 16 bytes also become 32.
     */
    private static final String KEYSPEC = "AES/ECB/ISO10126Padding";
    /**
     * Tạo khóa AES 128 bit từ SHA-1 của chuỗi khóa
     *
     * @param keyStr String ---> Chuỗi khóa
     * @return khóa 16 byte
     * @throws Exception
     */
    private static byte[] makeAESKey(String keyStr) throws Exception {
        try {
            // SHA-1 always yields 20 bytes, so the truncation below only cuts and never pads. The
            // same key string always gives the same key, which is what lets decrypt reverse
            // encrypt.
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            byte[] key = sha.digest(keyStr.getBytes("UTF-8"));
            key = Arrays.copyOf(key, 16); // use only first 128 bit
            return key;
        } catch (Exception e) {
            throw new Exception("Exception in makeAESKey", e);
        }
    }

    /**
     * Mã hóa chuỗi và trả về kết quả dạng Base64
     *
     * @param String_data String ---> Chuỗi cần mã hóa
     * @param keyStr      String ---> Chuỗi khóa
     * @return chuỗi đã mã hóa dạng Base64
     * @throws Exception
     */
    public static String encrypt(String String_data, String keyStr) throws Exception {
        try {

            SecretKeySpec key = new SecretKeySpec(makeAESKey(keyStr), "AES");

            Cipher cipher = Cipher.getInstance(KEYSPEC);
            cipher.init(Cipher.ENCRYPT_MODE, key);

            // The UTF-8 bytes are encrypted as they are read, and the padded final block comes out
            // at the end of the stream.
            CipherInputStream cipherInputStream = new CipherInputStream(
                    new ByteArrayInputStream(String_data.getBytes("UTF-8")), cipher);
            ByteArrayOutputStream dataOutput = new ByteArrayOutputStream();
            Utils.CopyStream(cipherInputStream, dataOutput);

            // Base64.DEFAULT puts line breaks into long output. decrypt below decodes with the
            // same flag, which accepts them.
            return Base64.encodeToString(dataOutput.toByteArray(), Base64.DEFAULT);
        } catch (Exception e) {
            throw new Exception("Exception in encrypt", e);
        }
    }

    /**
     * Reverses encrypt(String, String): it decodes the Base64, decrypts with the key derived from
     * the same key string, strips the padding and reads the bytes as UTF-8.
     */
    public static String decrypt(String String_encrypted, String keyStr) throws Exception {
        try {

            SecretKeySpec key = new SecretKeySpec(makeAESKey(keyStr), "AES");

            Cipher cipher = Cipher.getInstance(KEYSPEC);
            cipher.init(Cipher.DECRYPT_MODE, key);

            CipherInputStream cipherInputStream = new CipherInputStream(
                    new ByteArrayInputStream(Base64.decode(
                            String_encrypted.getBytes("UTF-8"), Base64.DEFAULT)
                    ), cipher);
            ByteArrayOutputStream dataOutput = new ByteArrayOutputStream();
            Utils.CopyStream(cipherInputStream, dataOutput);

            return dataOutput.toString("UTF-8");
        } catch (Exception e) {
            throw new Exception("Exception in decrypt", e);
        }
    }

    /**
     * The whole ciphertext is held in memory and returned unencoded. The caller owns the returned
     * stream.
     */
    public static ByteArrayOutputStream encrypt(File file, String keyStr) throws Exception {
        try {

            SecretKeySpec key = new SecretKeySpec(makeAESKey(keyStr), "AES");

            Cipher cipher = Cipher.getInstance(KEYSPEC);
            cipher.init(Cipher.ENCRYPT_MODE, key);

            CipherInputStream cipherInputStream = new CipherInputStream(
                    new FileInputStream(file), cipher);
            ByteArrayOutputStream dataOutput = new ByteArrayOutputStream();
            Utils.CopyStream(cipherInputStream, dataOutput);
            cipherInputStream.close();

            return dataOutput;
        } catch (Exception e) {
            throw new Exception("Exception in encrypt", e);
        }
    }

    /**
     * Streams from file to file, so the ciphertext is never held whole in memory. An existing
     * output file is overwritten from the start.
     */
    public static void encrypt(File fileInput, File fileOutput, String keyStr) throws Exception {
        try {

            SecretKeySpec key = new SecretKeySpec(makeAESKey(keyStr), "AES");

            Cipher cipher = Cipher.getInstance(KEYSPEC);
            cipher.init(Cipher.ENCRYPT_MODE, key);

            CipherInputStream input = new CipherInputStream(
                    new FileInputStream(fileInput), cipher);
            FileOutputStream output = new FileOutputStream(fileOutput);

            Utils.CopyStream(input, output);
            output.close();
            input.close();
        } catch (Exception e) {
            throw new Exception("Exception in encrypt", e);
        }
    }

    /**
     * The file must hold raw ciphertext made with the same key string, such as the output of the
     * file encrypt methods.
     */
    public static ByteArrayOutputStream decrypt(File file, String keyStr) throws Exception {
        try {

            SecretKeySpec key = new SecretKeySpec(makeAESKey(keyStr), "AES");

            Cipher cipher = Cipher.getInstance(KEYSPEC);
            cipher.init(Cipher.DECRYPT_MODE, key);

            ByteArrayOutputStream dataOutput = new ByteArrayOutputStream();
            CipherInputStream cipherInputStream = new CipherInputStream(
                    new FileInputStream(file), cipher);
            Utils.CopyStream(cipherInputStream, dataOutput);
            cipherInputStream.close();

            return dataOutput;
        } catch (Exception e) {
            throw new Exception("Exception in decrypt", e);
        }
    }

    /**
     * Fixed key string behind write(File, String) and read(File) and everything built on them.
     * Changing it makes files written earlier unreadable.
     */
    private static final String KEY = "SS Merchandiser";

    /**
     * Writes raw ciphertext with no Base64, replacing any earlier content of the file.
     */
    public static void write(File file, String sData) throws Exception {
        try {

            SecretKeySpec key = new SecretKeySpec(makeAESKey(KEY), "AES");

            Cipher cipher = Cipher.getInstance(KEYSPEC);
            cipher.init(Cipher.ENCRYPT_MODE, key);

            CipherInputStream input = new CipherInputStream(
                    new ByteArrayInputStream(sData.getBytes("UTF-8")), cipher);
            OutputStream output = new FileOutputStream(file);

            Utils.CopyStream(input, output);
            output.close();
            input.close();
        } catch (Exception e) {
            throw new Exception("Exception in encrypt", e);
        }
    }

    /**
     * A missing file raises FileNotFoundException, which reaches the caller wrapped as the cause.
     */
    public static String read(File file) throws Exception {
        try {

            SecretKeySpec key = new SecretKeySpec(makeAESKey(KEY), "AES");

            Cipher cipher = Cipher.getInstance(KEYSPEC);
            cipher.init(Cipher.DECRYPT_MODE, key);

            ByteArrayOutputStream dataOutput = new ByteArrayOutputStream();
            CipherInputStream cipherInputStream = new CipherInputStream(
                    new FileInputStream(file), cipher);
            Utils.CopyStream(cipherInputStream, dataOutput);
            cipherInputStream.close();

            return dataOutput.toString("UTF-8");
        } catch (Exception e) {
            throw new Exception("Exception in decrypt", e);
        }
    }

    /**
     * The target is DB<userId>.<fileName> in the Data folder. For user 42 and fileName "orders",
     * that is DB0000042.orders.
     */
    public static <E> void write(String fileName, java.util.Collection<E> data) throws Exception {
        File dirData = dirData();
        File file = new File(dirData, "DB" + UserId() + "." + fileName);
        if (!file.exists()) file.createNewFile();
        write(file, JsonUtils.toJson(data));
    }

    /**
     * The loop pads while the length is at most 6, so ids have at least 7 digits: 42 becomes
     * "0000042" and 1234567 stays unchanged. With no user it returns null, and concatenation then
     * puts "null" into file names.
     */
    public static String UserId() {
        UserInfo user = AppContext.getUser_2();
        if (user == null) return null;
        String id = String.valueOf(user.getId());
        while (id.length() <= 6) {
            id = "0" + id;
        }
        return id;
    }

    /**
     * Java picks the most specific overload, so a String argument goes to write(String, String)
     * and a Collection to the overload above. This one takes any other object.
     */
    public static <E> void write(String fileName, E data) throws Exception {
        File dirData = dirData();
        File file = new File(dirData, "DB" + UserId() + "." + fileName);
        if (!file.exists()) file.createNewFile();
        write(file, JsonUtils.toJson(data));
    }

    public static void write(String fileName, String data) throws Exception {
        // Empty data writes nothing and leaves any existing file as it was.
        if (StringUtils.isEmpty(data))
            return;
        File dirData = dirData();
        File file = new File(dirData, "DB" + UserId() + "." + fileName);
        if (!file.exists()) file.createNewFile();
        write(file, data);
    }

    /**
     * saveCache uses this overload to serialise the object and encrypt it into the given file.
     */
    public static <E> void write(File file, E data) throws Exception {
        if (!file.exists()) file.createNewFile();
        write(file, JsonUtils.toJson(data));
    }

    public static <E> Collection<E> readAsList(Class<E> clazz, File file) throws Exception {
        // Array.newInstance(clazz, 1).getClass() yields the runtime E[] class, which gives the
        // JSON parser a concrete element type despite erasure. Arrays.asList then wraps the array
        // in a fixed-size list.
        Type type = TypeToken.get(Array.newInstance(clazz, 1).getClass()).getType();
        return Arrays.asList(JsonUtils.<E[]>fromJson(read(file), type));
    }

    public static <E> E readAsObject(Class<E> clazz, File file) throws Exception {
        Type type = TypeToken.get(clazz).getType();
        return JsonUtils.<E>fromJson(read(file), type);
    }

    public static <E> Collection<E> readAsList(Class<E> clazz, String fileName) throws Exception {
        File dirData = dirData();
        File file = new File(dirData, "DB" + UserId() + "." + fileName);
        // Null means this user never wrote the file, which is different from an empty list.
        if (!file.exists()) return null;
        // The copy into an ArrayList gives the caller a list that can grow, unlike the fixed-size
        // result of the overload above.
        java.util.Collection<E> collection = new ArrayList<>();
        Collection<E> read = readAsList(clazz, file);
        if (read != null) {
            collection.addAll(read);
        }
        return collection;
    }

    public static <E> E loadCache(Class<E> clazz, Activity activity) throws Exception {
        File dirCache = dirCache();
        // The name joins the activity class name's hash and the hash of the "EmployeeCode"
        // preference: hashes 12345 and -678 give "12345-678.cache". saveCache and clearCache build
        // it the same way and must stay identical. A missing file surfaces as a wrapped exception
        // from read.
        String fileName = String.valueOf(activity.getClass().getName().hashCode()) +
                Preferences.getString("EmployeeCode").hashCode() + ".cache";
        File file = new File(dirCache, fileName);
        return readAsObject(clazz, file);
    }

    public static <E> void saveCache(Activity activity, E data) throws Exception {
        File dirCache = dirCache();
        String fileName = String.valueOf(activity.getClass().getName().hashCode()) +
                Preferences.getString("EmployeeCode").hashCode() + ".cache";
        File file = new File(dirCache, fileName);
        write(file, data);
    }

    public static void clearCache(Activity activity) {
        File dirCache = dirCache();
        String fileName = String.valueOf(activity.getClass().getName().hashCode()) +
                Preferences.getString("EmployeeCode").hashCode() + ".cache";
        File file = new File(dirCache, fileName);
        // A missing cache file is ignored.
        if (file.exists()) file.delete();
    }

    public static void clear(String startWith) {
        File dir = dirData();
        // startWith goes into the regex unquoted, and the whole name must match. For example,
        // "Visit" matches "Visit_3.data" but not "Visit3.data".
        final Pattern pattern = Pattern.compile(startWith + "_.*\\.data");
        File[] files = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (!pathname.isFile())
                    return false;
                return pattern.matcher(pathname.getName()).matches();
            }
        });
        // listFiles returns null when the folder cannot be listed, and then nothing is deleted.
        if (files == null) return;
        for (File file : files)
            file.delete();
    }

    /**
     * Each call creates the root folder and its Data folder on external storage if they are
     * missing, before any file is made in them.
     */
    private static File dirData() {
        File root = new File(Environment.getExternalStorageDirectory(), "SMI For PS");
        if (!root.exists()) root.mkdir();
        File data = new File(root, "Data");
        if (!data.exists()) data.mkdir();
        return data;
    }

    private static File dirCache() {
        File root = new File(Environment.getExternalStorageDirectory(), "SMI For PS");
        if (!root.exists()) root.mkdir();
        File data = new File(root, "Cache");
        if (!data.exists()) data.mkdir();
        return data;
    }

}
