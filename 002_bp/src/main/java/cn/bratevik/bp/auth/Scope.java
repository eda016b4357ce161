package cn.bratevik.bp.auth;

import cn.bratevik.data.Mapper;

import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

/**
 * Data scope of a user: which groups' records it reaches besides its own.
 */
@Getter
@ToString
@AllArgsConstructor
public class Scope {

    private final Type type;

    /**
     * Comma-separated group ids, e.g. "1,2"; read only by SELF_GROUP and SUB_GROUPS.
     */
    private final String groupIds;

    /**
     * One-letter keys, as in Principal.
     */
    public static final String TYPE = "t";
    public static final String GROUP_IDS = "g";

    public enum Type {
        ONLY_SELF, SELF_GROUP, SUB_GROUPS, ALL
    }

    /**
     * ALL reaches every group, ONLY_SELF none; the others the groups listed.
     */
    public boolean scoped(int groupId) {
        switch (type) {
            case ALL:
                return true;
            case ONLY_SELF:
                return false;
            default:
                return groupIds != null && ("," + groupIds + ",").contains("," + groupId + ",");
        }
    }

    /**
     * A null mapper gives a null scope.
     */
    public static Scope parse(Mapper mapper) {
        if (mapper == null) {
            return null;
        }
        return new Scope(Type.valueOf(mapper.getString(TYPE)), mapper.getString(GROUP_IDS));
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put(TYPE, type.name());
        map.put(GROUP_IDS, groupIds);
        return map;
    }

}
