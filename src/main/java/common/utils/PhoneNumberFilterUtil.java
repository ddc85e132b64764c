/*
 * Normalises phone numbers to digits only, dropping a leading +86 or 0086 country prefix first.
 */
package common.utils;

/**
 * 号码整理：去掉 +86 / 0086 国家码前缀以及空格、横线、括号等非数字字符
 */
public class PhoneNumberFilterUtil {

    /**
     * 例如 "+86 138-0013-8000" 得到 "13800138000"，"(0755) 8888 6666" 得到 "075588886666"；
     * null 原样返回。
     */
    public static String getTheRightFormateNumber(String number) {
        if (number == null) {
            return null;
        }
        // Trimmed first so leading spaces do not hide the prefix. "0086 138..." also gives
        // "138...", while a bare leading "86" is kept.
        String result = number.trim();
        if (result.startsWith("+86")) {
            result = result.substring(3);
        } else if (result.startsWith("0086")) {
            result = result.substring(4);
        }
        return result.replaceAll("[^0-9]", "");
    }
}
