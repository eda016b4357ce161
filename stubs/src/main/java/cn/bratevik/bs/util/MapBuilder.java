/*
 * Stand-in for the search-bean library (cn.bratevik.bs), which no registry serves. Written from
 * this project's callers; there is no search engine behind it.
 */
package cn.bratevik.bs.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds a search's param map; a later put replaces an earlier one.
 */
public class MapBuilder {

    private final Map<String, Object> map = new HashMap<>();

    public MapBuilder put(String key, Object value) {
        map.put(key, value);
        return this;
    }

    public MapBuilder putAll(Map<String, ?> values) {
        map.putAll(values);
        return this;
    }

    public Map<String, Object> build() {
        return map;
    }

}
