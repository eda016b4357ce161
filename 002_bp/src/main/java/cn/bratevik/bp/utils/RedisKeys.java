package cn.bratevik.bp.utils;

/**
 * 记录项目中所有类型 Redis 的 key
 */
public class RedisKeys {


    /**
     * 用户密钥信息的 key
     * @param userNo 用户编号
     */
    public static String keyDto(String userNo) {
        // Uses a hyphen where other keys use colons, e.g. "u1" gives "user:key-u1".
        return "user:key-" + userNo;
    }

    /**
     * 根据用户名获取用户信息
     * @param saasId saas 实例 id
     * @param username 用户名
     */
    public static String user(int saasId, String username) {
        // saasId 3 with username "tom" gives "saas:3:user:tom"; it shares the "saas:3" prefix with
        // saas(3).
        return "saas:" + saasId + ":user:" + username;
    }

    /**
     * 获取组织信息
     * @param saasId saas 实例 id
     * @param gkey 组织 key
     */
    public static String groupKey(int saasId, String gkey) {
        return "saas:" + saasId + ":gkey:" + gkey;
    }

    /**
     * 获取用户的角色标识列表
     * @param userId 用户 id
     */
    public static String userRoleKeys(long userId) {
        // Keyed by user id only, with no saas scope.
        return "user:rKey:" + userId;
    }

    /**
     * 获取用户的角色信息
     * @param userId 用户 id
     */
    public static String userRoleDetails(long userId) {
        return "user:rDetail:" + userId;
    }


    /**
     * saas 信息
     * @param saasId saas id
     */
    public static String saas(int saasId) {
        return "saas:" + saasId;
    }
}
