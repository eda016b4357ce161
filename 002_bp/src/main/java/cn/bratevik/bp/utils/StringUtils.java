/*
 * Treats null like blank; otherwise defers to String.isBlank.
 */
package cn.bratevik.bp.utils;

public class StringUtils {

    /**
     * null、空串和只有空白字符的串都是空
     */
    public static boolean isBlank(String str) {
        return str == null || str.isBlank();
    }

}
