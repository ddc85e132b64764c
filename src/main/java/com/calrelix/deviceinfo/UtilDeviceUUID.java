/*
 * Provides a per-device identifier string that is cached in a static field and kept in two stores:
 * shared preferences and a file on external storage. getDeviceUUID tries the cache, then
 * preferences, then the file. Only when all three are empty does it generate a value, from the
 * IMEI, the Wi-Fi MAC, ANDROID_ID or a random UUID, and write it to both stores. setDeviceUuid
 * replaces the value and writes it to both stores. Storage access and generation go through the
 * application instance from MyApplication.
 */
package com.calrelix.deviceinfo;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.fennovel.xiaobawang.watches.component.MyApplication;
import com.calrelix.SharedPreferences.UtilSharedPreferences;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * 获取设备唯一标识值的工具类。
 * 直接使用 {@link #getDeviceUUID()} 方法，不需要关心底层实现
 */
public class UtilDeviceUUID {

    private static final String FILE_NAME = "INSTALLATION";
    private static final String DEVICE_UUID = "DEVICE_UUID";

    /**
     * Process-wide cache; once it is non-empty, getDeviceUUID no longer reads either store until
     * setDeviceUuid replaces it.
     */
    private static String mUuid;

    /**
     * 获取设备UUID
     */
    public static String getDeviceUUID() {
        if (TextUtils.isEmpty(mUuid)) {
            mUuid = getSavedDeviceUUID();
        }
        // This is reached when the cache and both stores all yielded null or empty.
        if (TextUtils.isEmpty(mUuid)) {
            // 生成设备 UUID
            mUuid = generateDeviceUUID(MyApplication.getInstance());
            log("generated : " + mUuid);
            // 保存到 SharedPreference
            save2Preference(mUuid);
            // 保存到 External File
            save2ExternalFile(mUuid);
        }else{
            // A value found only in the file is copied back into preferences, so the next lookup
            // finds it there first.
            save2Preference(mUuid);
        }
        log("mUUID : " + mUuid);
        return mUuid;
    }

    /**
     * The given value goes into the cache and both stores exactly as passed, with no format check.
     */
    public static void setDeviceUuid(String deviceUuid) {
        log("setDeviceUuid : " + deviceUuid);
        mUuid = deviceUuid;
        save2Preference(mUuid);
        save2ExternalFile(mUuid);
    }

    /**
     * Preferences take priority; the file is read only when the preference value is null or empty,
     * and its content is returned untrimmed.
     */
    public static String getSavedDeviceUUID() {
        String read = getFromPreference();
        log("read from shared preference : " + read);
        if (TextUtils.isEmpty(read)) {
            read = getFromExternalFile();
            log("read from external file : " + read);
        }
        return read;
    }

    private static String generateDeviceUUID(Context context) {

        // Without this permission a random ID is returned. It is not derived from the device, and
        // callers save it like a generated ID.
        if (ActivityCompat.checkSelfPermission(MyApplication.getInstance(), Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED){
            // A random UUID with its hyphens removed is 32 hex characters.
            return UUID.randomUUID().toString().replaceAll("-", "");
        }

        // 优先使用 IMEI
        String result = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).
                getDeviceId();
        // A null, empty, "0" or specific listed IMEI counts as unusable, so the code falls back to
        // the Wi-Fi MAC.
        if (TextUtils.isEmpty(result) || "0".equals(result)
                || "352005048247251".equals(result)) {
            WifiManager wifi = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            // IMEI 不可用时使用 Mac 地址
            result = wifi.getConnectionInfo().getMacAddress();

        }
        // The fixed MAC value listed here is also treated as unusable, and the code moves on to
        // ANDROID_ID.
        if (TextUtils.isEmpty(result) || "02:00:00:00:00:00".equals(result)) {
            // 使用 Android_ID 进行编码，相当于使用hash 生成了一个唯一标识符
            String str = Settings.Secure.getString(
                    context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // One listed ANDROID_ID value is rejected too, leaving result null so that a random
            // UUID is used.
            result = (!TextUtils.isEmpty(str) && !"9774d56d682e549c".equals(str)) ? str : null;
        }
        String uuid = null;
        // Hashing a device-derived value means the same IMEI, MAC or ANDROID_ID always maps to the
        // same ID, even after the stores are cleared.
        if (!TextUtils.isEmpty(result))
            uuid = encode2UUID(result);
        if (TextUtils.isEmpty(uuid))
            uuid = UUID.randomUUID().toString();
        // Strips hyphens so both derived and random IDs share the 32-character form.
        uuid = uuid.replaceAll("-", "");
        return uuid;
    }

    private static void log(String msg) {
        Log.d("UUID", msg);
    }

    /**
     * nameUUIDFromBytes builds an MD5-based version 3 UUID from the UTF-8 bytes; the result is
     * null only for a null key or an unsupported charset.
     */
    private static String encode2UUID(String key) {
        String uuid = null;
        try {
            if (key != null)
                uuid = UUID.nameUUIDFromBytes(key.getBytes("utf8"))
                        .toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return uuid;
    }

    private static String getFromPreference() {
        return UtilSharedPreferences.getPrefString(MyApplication.getInstance(), DEVICE_UUID, null);
    }

    private static void save2Preference(String uuid) {
        UtilSharedPreferences.setPrefString(MyApplication.getInstance(), DEVICE_UUID, uuid);
    }

    private static String getFromExternalFile() {
        File installation = getFile();

        if (installation == null) {
            return null;
        }

        if (!installation.exists())
            return null;

        RandomAccessFile f = null;
        try {
            f = new RandomAccessFile(installation, "r");
            // The whole file is read in a single pass, sized from its length.
            byte[] bytes = new byte[(int) f.length()];
            f.readFully(bytes);
            // Decodes with the platform default charset, the same one save2ExternalFile uses to
            // encode.
            return new String(bytes);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (f != null)
                try {
                    f.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return null;
    }

    private static void save2ExternalFile(String uuid) {
        File installation = getFile();

        if (installation == null) {
            return;
        }

        FileOutputStream out = null;
        try {
            if (!installation.exists())
                installation.createNewFile();
            // Opening with append set to false truncates the file, so a shorter new ID fully
            // replaces an older one.
            out = new FileOutputStream(installation, false);
            out.write(uuid.getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != out)
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

    /**
     * Returns null when external storage is not mounted, which turns both file helpers into no-ops
     * returning nothing.
     */
    private static File getFile() {
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            String fileName = Environment.getExternalStorageDirectory()
                    + File.separator + "calrelix";
            File dir = new File(fileName);
            if (!dir.exists())
                dir.mkdirs();
            File file = new File(fileName, FILE_NAME);
            return file;
        }
        return null;
    }

}
