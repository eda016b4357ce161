/*
 * Checks Principal and its User: that toMap output survives a JSON round trip through JsonKit and
 * parse, and that with returns a copy with one part changed. It also checks which users count as
 * sys-god or top/sub-god visits, and how a user's scope decides access to a group or creator.
 * Throughout, a principal with a saas id and a null user serves as the caller with no user.
 */
package cn.bratevik.bp.auth;

import cn.bratevik.bp.RespException;
import cn.bratevik.bp.enums.UserType;
import cn.bratevik.xjson.JsonKit;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpStatus;

import static org.junit.jupiter.api.Assertions.*;

class PrincipalTest {

    /**
     * This seven-argument User has no scope parameter, so scope stays null until with adds one.
     */
    static Principal.User user(UserType type, Map<String, Object> attrs) {
        return new Principal.User(12, "u12", 3, "alice", type, List.of("admin"), attrs);
    }

    /**
     * Serialises toMap to JSON and parses it back, so each assertion sees only what survives the
     * JSON form.
     */
    static Principal roundTrip(Principal p) {
        return Principal.parse(JsonKit.toMapper(JsonKit.toJson(p.toMap())));
    }

    @Test
    void parseAndToMapRoundTrip() {
        Principal p = new Principal(5, user(UserType.TOP, Map.of("k", "v"))).with(new Scope(Scope.Type.SUB_GROUPS, "1,2"));
        Principal back = roundTrip(p);
        // Comparing the maps checks every field at once, including the nested scope's keys.
        assertEquals(p.toMap(), back.toMap());
        assertEquals(5, back.getSaasId());
        Principal.User u = back.getUser();
        assertEquals("12:alice", u.idName());
        assertEquals(UserType.TOP, u.getType());
        assertEquals(List.of("admin"), u.getRoleKeys());
        assertEquals(Scope.Type.SUB_GROUPS, u.getScope().getType());
        assertEquals("1,2", u.getScope().getGroupIds());

        // A user without scope parses back with a null scope, and a principal without a user fails
        // requireUser with status 403.
        assertNull(roundTrip(new Principal(5, user(UserType.NORMAL, Map.of()))).getUser().getScope());
        Principal anonymous = roundTrip(new Principal(7, null));
        assertNull(anonymous.getUser());
        assertTrue(anonymous.optionalUser().isEmpty());
        assertEquals(403, assertThrows(RespException.class, anonymous::requireUser).getStatus().value());
        assertEquals("s", assertThrows(IllegalArgumentException.class, () -> Principal.parse(JsonKit.toMapper("{}"))).getMessage());
    }

    @Test
    void withKeepsTheRest() {
        Principal anonymous = new Principal(1, null);
        // with(Scope) on a principal without a user returns the same instance, since there is no
        // user to carry the scope.
        assertSame(anonymous, anonymous.with(new Scope(Scope.Type.ALL, null)));
        Principal p = new Principal(1, user(UserType.NORMAL, Map.of()));
        // with(int) changes only the saas id and keeps the same User object.
        assertEquals(9, p.with(9).getSaasId());
        assertSame(p.getUser(), p.with(9).getUser());
        assertEquals(Scope.Type.ALL, p.with(new Scope(Scope.Type.ALL, null)).getUser().requireScope().getType());
        // with leaves the original user untouched, so requireScope on it still throws FORBIDDEN.
        RespException ex = assertThrows(RespException.class, () -> p.getUser().requireScope());
        assertEquals(HttpStatus.FORBIDDEN, ex.getStatus());
    }

    @Test
    void godAndTopRules() {
        // SYS_GOD given as the string "TRUE" and SUB_GOD given as a Boolean are both accepted;
        // sys-god needs saas 0, sub-god needs a nonzero saas, and a TOP user qualifies on saas 0.
        Principal.User sysGod = user(UserType.SYS, Map.of(Principal.User.AttrKeys.SYS_GOD, "TRUE"));
        assertTrue(new Principal(0, sysGod).isSysGodVisit());
        assertFalse(new Principal(1, sysGod).isSysGodVisit());
        Principal.User subGod = user(UserType.SYS, Map.of(Principal.User.AttrKeys.SUB_GOD, true));
        assertTrue(new Principal(1, subGod).isTopOrSubGodVisit());
        assertFalse(new Principal(0, subGod).isTopOrSubGodVisit());
        assertTrue(new Principal(0, user(UserType.TOP, Map.of())).isTopOrSubGodVisit());
        // 只有 SYS 用户的属性才算数
        Principal.User normal = user(UserType.NORMAL, Map.of(Principal.User.AttrKeys.SYS_GOD, true, Principal.User.AttrKeys.SUB_GOD, true));
        assertFalse(new Principal(0, normal).isSysGodVisit());
        assertFalse(new Principal(1, normal).isTopOrSubGodVisit());
        assertFalse(new Principal(0, null).isSysGodVisit());
    }

    @Test
    void userScoped() {
        Principal.User noScope = user(UserType.NORMAL, Map.of());
        // No scope means no restriction, so any group passes.
        assertTrue(noScope.scoped(99, null));
        Principal.User self = noScope.with(new Scope(Scope.Type.ONLY_SELF, null));
        // ONLY_SELF reaches a record only through the creator id, here 12 matching the user.
        assertTrue(self.scoped(99, "12"));
        assertFalse(self.scoped(3, "13"));
        Principal.User groups = noScope.with(new Scope(Scope.Type.SELF_GROUP, "1,22"));
        // Scope pads both sides with commas: ",1,22," contains ",22," but not ",2,", so group 2 is
        // not taken for 22.
        assertTrue(groups.scoped(22, null));
        assertFalse(groups.scoped(2, null));
        assertTrue(noScope.with(new Scope(Scope.Type.ALL, null)).scoped(99, null));
        assertNull(Scope.parse(null));
    }

}
