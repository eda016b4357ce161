/*
 * Tests the thread-bound principal accessors of PrincipalHolder: what each lookup returns or
 * throws with nothing bound, with a principal that has no user, and with a logged-in user. It also
 * checks how scope and create checks answer for one SELF_GROUP user, and that setIfAbsent keeps
 * the first value. Each test binds its principal with set or setIfAbsent, and the AfterEach hook
 * clears it so the next test starts unbound.
 */
package cn.bratevik.bp.interceptor;

import cn.bratevik.bp.RespException;
import cn.bratevik.bp.Scoped;
import cn.bratevik.bp.auth.Principal;
import cn.bratevik.bp.auth.Scope;
import cn.bratevik.bp.enums.UserType;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class PrincipalHolderTest {

    /**
     * Every user built here has id 12, which requireUserId returns and creator strings of the form
     * "12:..." are matched against; only saas id, type, attributes and scope vary between tests.
     */
    static Principal principal(int saasId, UserType type, Map<String, Object> attrs, Scope scope) {
        return new Principal(saasId, new Principal.User(12, "u12", 3, scope, "alice", type, List.of(), attrs));
    }

    /**
     * Anonymous Scoped with a fixed group id and creator, so the checks can be fed a record
     * without an entity class; a null group id leaves only the creator to decide.
     */
    static Scoped scoped(Integer groupId, String createBy) {
        return new Scoped() {
            public Integer getGroupId() { return groupId; }
            public String getCreateBy() { return createBy; }
        };
    }

    @AfterEach
    void clear() {
        // The holder's state outlives a test method, so clearing it after each test keeps one
        // test's principal from being seen by the next.
        PrincipalHolder.clear();
    }

    @Test
    void requireWithoutPrincipal() {
        assertNull(PrincipalHolder.nullable());
        assertTrue(PrincipalHolder.currentUser().isEmpty());
        // With nothing bound, require throws with a fixed message, while nullable and currentUser
        // return null and an empty result instead of throwing.
        assertEquals("Current Principal is Null", assertThrows(RespException.class, PrincipalHolder::require).getMessage());
        assertThrows(RespException.class, PrincipalHolder::requireSaasId);
        assertEquals("您尚未登录！", assertThrows(RespException.class, PrincipalHolder::assertLogin).getMessage());
        assertFalse(PrincipalHolder.isSysGodVisit());
        assertFalse(PrincipalHolder.isSubGodVisit());
        assertFalse(PrincipalHolder.isTopOrSubGodVisit());

        // A principal with saas id 0 and no user passes requireSaasId but fails requireSaasIdNot0,
        // and with no user both requireUserId and assertLogin still throw.
        PrincipalHolder.set(new Principal(0, null));
        assertEquals(0, PrincipalHolder.requireSaasId());
        assertEquals("Current SaasId is 0", assertThrows(RespException.class, PrincipalHolder::requireSaasIdNot0).getMessage());
        assertEquals("Current User is Null", assertThrows(RespException.class, PrincipalHolder::requireUserId).getMessage());
        assertThrows(RespException.class, PrincipalHolder::assertLogin);
    }

    @Test
    void requireWithUser() {
        // A SYS user with SUB_GOD set on saas 4 counts as a sub-god visit but not a sys-god visit.
        PrincipalHolder.set(principal(4, UserType.SYS, Map.of(Principal.User.AttrKeys.SUB_GOD, "true"), null));
        assertEquals(4, PrincipalHolder.requireSaasIdNot0());
        assertEquals(12, PrincipalHolder.requireUserId());
        PrincipalHolder.assertLogin();
        assertTrue(PrincipalHolder.isSubGodVisit());
        assertTrue(PrincipalHolder.isTopOrSubGodVisit());
        assertFalse(PrincipalHolder.isSysGodVisit());
    }

    @Test
    void scopeChecks() {
        // SELF_GROUP over "5,6": group 5 is in scope and 3 is not, yet scoped(3, "12") passes
        // because creator id 12 equals the current user id.
        PrincipalHolder.set(principal(1, UserType.NORMAL, Map.of(), new Scope(Scope.Type.SELF_GROUP, "5,6")));
        assertTrue(PrincipalHolder.scoped(5));
        assertFalse(PrincipalHolder.scoped(3));
        assertTrue(PrincipalHolder.scoped(3, "12"));
        // Creator strings are "id:name"; with a null group only the id part is compared, so
        // "12:..." matches and "13:..." does not.
        assertTrue(PrincipalHolder.scoped(scoped(null, "12:alice")));
        assertFalse(PrincipalHolder.scoped(scoped(null, "13:bob")));
        // 主属组织可以创建，但不在作用域内
        assertTrue(PrincipalHolder.createScoped(3));
        // The Scoped overload passes on group 3 even with another creator, and fails when the
        // group is null and the creator is someone else.
        assertTrue(PrincipalHolder.createScoped(scoped(3, "13:bob")));
        assertFalse(PrincipalHolder.createScoped(scoped(null, "13:bob")));
        assertFalse(PrincipalHolder.createScoped(4));
        PrincipalHolder.assertCreate(3);
        assertEquals("您尚无访问组织[4]的权限", assertThrows(RespException.class, () -> PrincipalHolder.assertCreate(4)).getMessage());
        PrincipalHolder.assertScope(6);
        PrincipalHolder.assertScope("12");
        PrincipalHolder.assertScope(scoped(6, null));
        assertEquals("您尚无访问组织[3]的权限", assertThrows(RespException.class, () -> PrincipalHolder.assertScope(3)).getMessage());
        // A Scoped whose group id is null is reported in the message as group -1.
        assertEquals("您尚无访问组织[-1]的权限", assertThrows(RespException.class, () -> PrincipalHolder.assertScope(scoped(null, "13:bob"))).getMessage());
    }

    @Test
    void setIfAbsentKeepsTheFirst() {
        // The second setIfAbsent is ignored while a principal is bound, and clear makes optional
        // empty again.
        Principal first = new Principal(1, null);
        PrincipalHolder.setIfAbsent(first);
        PrincipalHolder.setIfAbsent(new Principal(2, null));
        assertSame(first, PrincipalHolder.require());
        assertTrue(PrincipalHolder.optional().isPresent());
        PrincipalHolder.clear();
        assertTrue(PrincipalHolder.optional().isEmpty());
    }

}
