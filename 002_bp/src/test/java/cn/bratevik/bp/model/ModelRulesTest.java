/*
 * Collects small rule checks on model and constant classes: DictKV length validation, and how
 * Scoped derives the creator's user id from createBy. It also covers CheckResult.ok, bean
 * validation of GrantInput's path and method, and the formats of Redis keys and permit strings.
 */
package cn.bratevik.bp.model;

import cn.bratevik.bp.RespException;
import cn.bratevik.bp.Scoped;
import cn.bratevik.bp.auth.AuthConst;
import cn.bratevik.bp.auth.GrantInput;
import cn.bratevik.bp.utils.RedisKeys;

import jakarta.validation.Validation;
import jakarta.validation.Validator;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ModelRulesTest {

    static DictKV dict(String ckey, String value) {
        DictKV kv = new DictKV();
        kv.setCkey(ckey);
        kv.setValue(value);
        return kv;
    }

    @Test
    void dictKVValidate() {
        // A 45-character ckey and a 10000-character value pass; one character more fails, the
        // value case with status 403.
        dict("k".repeat(45), null).validate();
        dict("k", "v".repeat(10000)).validate();
        assertEquals("ckey can not be null", assertThrows(RespException.class, () -> dict(null, "v").validate()).getMessage());
        assertEquals("ckey.length must < 45", assertThrows(RespException.class, () -> dict("k".repeat(46), "v").validate()).getMessage());
        assertEquals(403, assertThrows(RespException.class, () -> dict("k", "v".repeat(10001)).validate()).getStatus().value());
    }

    static Scoped createdBy(String createBy) {
        return new Scoped() {
            public Integer getGroupId() { return 1; }
            public String getCreateBy() { return createBy; }
        };
    }

    @Test
    void scopedCreateUserId() {
        // getCreateUserId takes the part before the colon in "id:name"; no colon, an empty id or a
        // null createBy give null.
        assertEquals("12", createdBy("12:alice").getCreateUserId());
        assertNull(createdBy("alice").getCreateUserId());
        assertNull(createdBy(":alice").getCreateUserId());
        assertNull(createdBy(null).getCreateUserId());
    }

    @Test
    void checkResultOk() {
        assertTrue(CheckResult.OK.ok());
        assertFalse(CheckResult.INVALID_PASSWORD.ok());
        // A CheckResult built from CODE_OTHER_ERRORS is not ok, just like INVALID_PASSWORD.
        assertFalse(new CheckResult(CheckResult.CODE_OTHER_ERRORS, "x").ok());
    }

    @Test
    void grantInputPath() {
        Validator validator = Validation.buildDefaultValidatorFactory().getValidator();
        GrantInput input = new GrantInput();
        input.setMethod("GET");
        input.setPath("/app-1/users/2");
        // A path of "/app-1/users/2" with method GET passes every constraint.
        assertTrue(validator.validate(input).isEmpty());
        input.setPath("/app-1");
        // A one-segment path yields a violation on the path property.
        assertEquals("path", validator.validate(input).iterator().next().getPropertyPath().toString());
        input.setPath("app/x");
        assertFalse(validator.validate(input).isEmpty());
        input.setPath("/app/x");
        input.setMethod(" ");
        // With the path "/app/x", a method of only a space still leaves at least one violation.
        assertFalse(validator.validate(input).isEmpty());
    }

    @Test
    void redisKeysAndAuthConst() {
        // Keys are colon-joined, with "saas:<id>" as the tenant prefix; the permit constants are
        // String.format templates taking one argument.
        assertEquals("user:key-u1", RedisKeys.keyDto("u1"));
        assertEquals("saas:3:user:tom", RedisKeys.user(3, "tom"));
        assertEquals("saas:3:gkey:g", RedisKeys.groupKey(3, "g"));
        assertEquals("user:rKey:7", RedisKeys.userRoleKeys(7));
        assertEquals("user:rDetail:7", RedisKeys.userRoleDetails(7));
        assertEquals("saas:3", RedisKeys.saas(3));
        assertEquals("permit[type=worker]", String.format(AuthConst.PERMIT_TYPE, "worker"));
        assertEquals("permit[role=admin]", String.format(AuthConst.PERMIT_ROLE, "admin"));
    }

}
