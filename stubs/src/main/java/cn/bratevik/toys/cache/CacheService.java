/*
 * Stand-in for the web-toys library (cn.bratevik.toys), which no registry serves. Written from
 * this project's callers.
 */
package cn.bratevik.toys.cache;

/**
 * A string cache with a time to live.
 */
public interface CacheService {

    void set(String key, String value, int seconds);

    /**
     * @return the value, or null when missing or expired
     */
    String get(String key);

    void delete(String key);

}
