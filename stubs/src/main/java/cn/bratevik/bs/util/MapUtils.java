/*
 * Stand-in for the search-bean library (cn.bratevik.bs), which no registry serves. Written from
 * this project's callers; there is no search engine behind it.
 */
package cn.bratevik.bs.util;

import java.util.Map;

public class MapUtils {

    public static MapBuilder builder() {
        return new MapBuilder();
    }

    /**
     * Starts from a request's parameter map: a single value is put as a String, several as the
     * whole String[].
     */
    public static MapBuilder flatBuilder(Map<String, String[]> params) {
        MapBuilder builder = builder();
        params.forEach((key, values) -> builder.put(key, values.length == 1 ? values[0] : values));
        return builder;
    }

}
