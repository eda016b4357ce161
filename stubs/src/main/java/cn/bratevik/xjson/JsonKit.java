/*
 * Stand-in for the JSON library's JsonKit (cn.bratevik.xjson), which no registry serves. Written
 * from this project's callers; the work is handed on to Jackson.
 */
package cn.bratevik.xjson;

import cn.bratevik.data.Array;
import cn.bratevik.data.Mapper;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.List;

public class JsonKit {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static String toJson(Object obj) {
        try {
            return MAPPER.writeValueAsString(obj);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static Mapper toMapper(String json) {
        return new Mapper(read(json, MAPPER.constructType(ObjectNode.class)));
    }

    public static Array toArray(String json) {
        return new Array(read(json, MAPPER.constructType(ArrayNode.class)));
    }

    public static <T> T toBean(Class<T> type, String json) {
        return read(json, MAPPER.constructType(type));
    }

    public static <T> List<T> toList(Class<T> type, String json) {
        return read(json, MAPPER.getTypeFactory().constructCollectionType(List.class, type));
    }

    private static <T> T read(String json, JavaType type) {
        try {
            return MAPPER.readValue(json, type);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

}
