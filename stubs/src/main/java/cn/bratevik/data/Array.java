/*
 * Stand-in for the JSON library's Array (cn.bratevik.data), which no registry serves: a read view
 * of a JSON array over Jackson's ArrayNode.
 */
package cn.bratevik.data;

import com.fasterxml.jackson.databind.node.ArrayNode;

import java.util.List;

public class Array {

    private final ArrayNode node;

    public Array(ArrayNode node) {
        this.node = node;
    }

    public <T> List<T> toList(Class<T> itemType) {
        return Mapper.JSON.convertValue(node, Mapper.JSON.getTypeFactory().constructCollectionType(List.class, itemType));
    }

}
