/*
 * Stand-in for the web-toys library (cn.bratevik.toys), which no registry serves. Written from
 * this project's callers.
 */
package cn.bratevik.toys.util;

public class StringUtils {

    /**
     * Null, empty and whitespace-only are blank.
     */
    public static boolean isBlank(String str) {
        return str == null || str.isBlank();
    }

    public static boolean notBlank(String str) {
        return !isBlank(str);
    }

}
