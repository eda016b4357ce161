/*
 * Immutable pair of a tenant id and an optional user, converted to and from a compact map with
 * single-letter keys through toMap and parse. The with methods return new copies instead of
 * changing state. Privilege checks combine the user's type and attrs with saasId: sys-god access
 * counts only at saasId 0, sub-god access only at a positive saasId, and TOP users pass at any
 * saasId.
 */
package cn.bratevik.bp.auth;

import cn.bratevik.bp.RespException;
import cn.bratevik.bp.enums.UserType;
import cn.bratevik.data.Array;
import cn.bratevik.data.Mapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
@AllArgsConstructor
public class Principal {

    /**
     * Tenant id. Zero is the value isSysGodVisit requires, and positive values are what sub-god
     * access requires.
     */
    private final int saasId;
    /**
     * May be null for an anonymous principal. The visit checks then return false, and requireUser
     * throws a 403 RespException.
     */
    private final User user;

    /**
     * These keys must match between toMap and parse, or a written map can no longer be read back.
     */
    public static final String SAAS_ID = "s";
    public static final String USER = "u";

    public boolean isSysGodVisit() {
        return user != null && user.isSysGodVisit(saasId);
    }

    public boolean isTopOrSubGodVisit() {
        return user != null && user.isTopOrSubGodVisit(saasId);
    }

    public User requireUser() {
        if (user == null) {
            throw RespException.forbidden("Current User is Null");
        }
        return user;
    }

    public Optional<User> optionalUser() {
        return Optional.ofNullable(user);
    }

    /**
     * With no user there is nothing to attach the scope to, so the same instance is returned.
     */
    public Principal with(Scope scope) {
        if (user == null) {
            return this;
        }
        return new Principal(saasId, user.with(scope));
    }

    /**
     * Keeps the same User instance and changes only the tenant.
     */
    public Principal with(int saasId) {
        return new Principal(saasId, user);
    }

    /**
     * The "s" key is mandatory; without it this throws IllegalArgumentException whose message is
     * the key. The user part goes through User.parse, which returns null for a null mapper and so
     * yields an anonymous principal.
     */
    public static Principal parse(Mapper mapper) {
        if (mapper.has(SAAS_ID)) {
            int saasId = mapper.getInt(SAAS_ID);
            Mapper user = mapper.getMapper(USER);
            return new Principal(saasId, User.parse(user));
        }
        throw new IllegalArgumentException(SAAS_ID);
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put(SAAS_ID, saasId);
        // A null user is left out of the map instead of being stored as null, which keeps the
        // output symmetric with parse.
        if (user != null) {
            map.put(USER, user.toMap());
        }
        return map;
    }

    @Getter
    public static class User {

        private final long id;
        private final String no;
        private final int groupId;
        private final Scope scope;
        private final String name;
        private final UserType type;
        private final List<String> roleKeys;
        private final Map<String, Object> attrs;

        public static final String ID = "i";
        public static final String NO = "n";
        public static final String GROUP_ID = "g";
        public static final String SCOPE = "s";
        public static final String NAME = "m";
        public static final String TYPE = "t";
        public static final String ROLE_KEYS = "r";
        public static final String ATTRS = "a";

        /**
         * Leaves scope null, which scoped treats as unrestricted access.
         */
        public User(long id, String no, int groupId, String name, UserType type, List<String> roleKeys, Map<String, Object> attrs) {
            this(id, no, groupId, null, name, type, roleKeys, attrs);
        }

        public User(long id, String no, int groupId, Scope scope, String name, UserType type, List<String> roleKeys, Map<String, Object> attrs) {
            this.id = id;
            this.no = no;
            this.groupId = groupId;
            this.scope = scope;
            this.name = name;
            this.type = type;
            this.roleKeys = roleKeys;
            this.attrs = attrs;
        }

        public User with(Scope scope) {
            return new User(id, no, groupId, scope, name, type, roleKeys, attrs);
        }

        /**
         * Only SYS users qualify. The "b" attr is stringified and parsed, so Boolean.TRUE, "true"
         * and "TRUE" give true, while "yes" or 1 give false, as does a missing attr.
         */
        public boolean isSubGodUser() {
            if (type == UserType.SYS) {
                Object value = attrs.get(AttrKeys.SUB_GOD);
                if (value != null) {
                    String s = value.toString().toLowerCase();
                    return Boolean.parseBoolean(s);
                }
            }
            return false;
        }

        /**
         * Same rule as isSubGodUser, but it reads the "s" attr.
         */
        public boolean isSysGodUser() {
            if (type == UserType.SYS) {
                Object value = attrs.get(AttrKeys.SYS_GOD);
                if (value != null) {
                    String s = value.toString().toLowerCase();
                    return Boolean.parseBoolean(s);
                }
            }
            return false;
        }

        public boolean isTopUser() {
            return type == UserType.TOP;
        }

        /**
         * A SYS user with the "s" attr set to true gets true for saasId 0 and false for saasId 5.
         */
        public boolean isSysGodVisit(int saasId) {
            return isSysGodUser() && saasId == 0;
        }

        /**
         * A TOP user passes at any saasId. A sub-god needs saasId > 0, so at saasId 0 only TOP
         * users pass.
         */
        public boolean isTopOrSubGodVisit(int saasId) {
            return isTopUser()
                    || (isSubGodUser() && saasId > 0);
        }

        public Scope requireScope() {
            if (scope == null) {
                throw RespException.forbidden("Scope is NULL");
            }
            return scope;
        }

        /**
         * Checks run in order: a null scope allows everything, then the user's own records pass
         * when userId equals the decimal id (id 42 matches "42"), and only then is the group
         * checked against the scope.
         */
        public boolean scoped(int groupId, String userId) {
            if (scope == null) {
                return true;
            }
            if (String.valueOf(id).equals(userId)) {
                return true;
            }
            return scope.scoped(groupId);
        }

        /**
         * Returns null for a null mapper. Otherwise type is read as an int and mapped through
         * UserType.of, and the scope sub-map goes through Scope.parse.
         */
        public static User parse(Mapper mapper) {
            if(mapper == null) {
                return null;
            }
            long id = mapper.getLong(ID);
            String no = mapper.getString(NO);
            int groupId = mapper.getInt(GROUP_ID);
            Mapper scope = mapper.getMapper(SCOPE);
            String name = mapper.getString(NAME);
            int type = mapper.getInt(TYPE);
            Array roleKeys = mapper.getArray(ROLE_KEYS);
            Mapper attr = mapper.getMapper(ATTRS);
            return new User(id, no, groupId, Scope.parse(scope), name, UserType.of(type), roleKeys.toList(String.class), attr.toMap());
        }

        /**
         * Scope is written only when present. Type is stored as its int value, which parse turns
         * back into a UserType through UserType.of.
         */
        public Map<String, Object> toMap() {
            Map<String, Object> map = new HashMap<>();
            map.put(ID, id);
            map.put(NO, no);
            map.put(NAME, name);
            map.put(GROUP_ID, groupId);
            if (scope != null) {
                map.put(SCOPE, scope.toMap());
            }
            map.put(TYPE, type.getValue());
            map.put(ROLE_KEYS, roleKeys);
            map.put(ATTRS, attrs);
            return map;
        }

        /**
         * Produces the "id:name" form; Scoped.getCreateUserId takes the part before the first
         * colon, so "42:alice" gives "42", the string scoped compares against id.
         */
        public String idName() {
            return id + ":" + name;
        }

        /**
         * These are keys inside attrs, read by isSysGodUser and isSubGodUser.
         */
        public interface AttrKeys {
            String SYS_GOD = "s";
            String SUB_GOD = "b";
        }

    }

}
