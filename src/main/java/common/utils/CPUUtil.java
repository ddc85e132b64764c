/*
 * Reads /proc/cpuinfo line by line and returns the value of the first line whose trimmed key is
 * exactly "Processor". It also reports the Android release string.
 */
package common.utils;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * CPU 与系统版本信息
 */
public class CPUUtil {

    /**
     * /proc/cpuinfo 中 "Processor" 一行的值，例如 "AArch64 Processor rev 4 (aarch64)"；读不到时为 ""
     */
    public static String getCpuName() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Limit 2 keeps any colons inside the value.
                String[] pair = line.split(":", 2);
                // Keys are padded with tabs, hence trim. Lowercase "processor" lines, which number
                // the cores, do not match.
                if (pair.length == 2 && "Processor".equals(pair[0].trim())) {
                    return pair[1].trim();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached when no line matches or reading fails.
        return "";
    }

    /**
     * 系统版本号，例如 "7.1.2"
     */
    public static String getSdkVersion() {
        return Build.VERSION.RELEASE;
    }
}
