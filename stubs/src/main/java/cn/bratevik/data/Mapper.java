/*
 * Stand-in for the JSON library's Mapper (cn.bratevik.data), which no registry serves: a read view
 * of a JSON object over Jackson's ObjectNode.
 */
package cn.bratevik.data;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Map;

public class Mapper {

    static final ObjectMapper JSON = new ObjectMapper();

    private final ObjectNode node;

    public Mapper(ObjectNode node) {
        this.node = node;
    }

    public boolean has(String key) {
        return node.has(key);
    }

    public int getInt(String key) {
        return node.path(key).asInt();
    }

    public long getLong(String key) {
        return node.path(key).asLong();
    }

    /**
     * A missing key or JSON null gives null.
     */
    public String getString(String key) {
        JsonNode value = node.get(key);
        return value == null || value.isNull() ? null : value.asText();
    }

    /**
     * Null unless the value is a JSON object.
     */
    public Mapper getMapper(String key) {
        JsonNode value = node.get(key);
        return value instanceof ObjectNode ? new Mapper((ObjectNode) value) : null;
    }

    /**
     * Null unless the value is a JSON array.
     */
    public Array getArray(String key) {
        JsonNode value = node.get(key);
        return value instanceof ArrayNode ? new Array((ArrayNode) value) : null;
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> toMap() {
        return JSON.convertValue(node, Map.class);
    }

}
