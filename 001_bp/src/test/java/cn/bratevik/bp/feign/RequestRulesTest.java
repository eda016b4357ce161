/*
 * Checks the request and query objects' own rules: UserRequest.checkOnCreation, the isEmpty of
 * SaasQuery and UserQuery, and the Bean Validation constraints. The invalid helper reduces those
 * constraints to the set of failing property names.
 */
package cn.bratevik.bp.feign;

import cn.bratevik.bp.RespException;
import cn.bratevik.bp.enums.UserStatus;
import cn.bratevik.bp.feign.model.SaasQuery;
import cn.bratevik.bp.feign.model.UserQuery;
import cn.bratevik.bp.feign.obj.DeleteRequest;
import cn.bratevik.bp.feign.obj.NotifyRequest;
import cn.bratevik.bp.feign.obj.PushRequest;
import cn.bratevik.bp.feign.obj.UserRequest;

import jakarta.validation.Validation;
import jakarta.validation.Validator;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class RequestRulesTest {

    static final Validator validator = Validation.buildDefaultValidatorFactory().getValidator();

    /**
     * Returns only property paths, so each test compares which fields fail, not the messages.
     */
    static Set<String> invalid(Object bean) {
        return validator.validate(bean).stream().map(v -> v.getPropertyPath().toString()).collect(Collectors.toSet());
    }

    @Test
    void userRequestCheckOnCreation() {
        // checkOnCreation checks username, phone, password and status in that order and throws on
        // the first missing one; a blank username counts as missing.
        UserRequest req = new UserRequest();
        req.setUsername(" ");
        assertEquals("用户名不能为空", assertThrows(RespException.class, req::checkOnCreation).getMessage());
        req.setUsername("bob");
        assertEquals("手机号不能为空", assertThrows(RespException.class, req::checkOnCreation).getMessage());
        req.setPhone("13800000000");
        assertEquals("密码不能为空", assertThrows(RespException.class, req::checkOnCreation).getMessage());
        req.setPassword("pw");
        assertEquals("状态不能为空", assertThrows(RespException.class, req::checkOnCreation).getMessage());
        req.setStatus(UserStatus.INIT);
        req.checkOnCreation();
        // checkOnCreation accepts a seven-digit phone, but bean validation rejects it.
        req.setPhone("1380000");
        assertEquals(Set.of("phone"), invalid(req));
    }

    @Test
    void queriesEmpty() {
        // A blank domain makes the query empty; below, saasId 0 fails validation.
        assertTrue(SaasQuery.of(" ").isEmpty());
        assertFalse(SaasQuery.of(1).isEmpty());
        assertFalse(SaasQuery.of("a.com").isEmpty());
        assertTrue(new UserQuery().isEmpty());
        assertFalse(UserQuery.of(1L).isEmpty());
        assertEquals(Set.of("saasId"), invalid(SaasQuery.of(0)));
        // 46 characters is too long for userNo.
        assertEquals(Set.of("userNo"), invalid(UserQuery.of("n".repeat(46))));
    }

    @Test
    void requestObjects() {
        PushRequest push = new PushRequest();
        push.setSaasId(-1);
        // A negative saasId and maxRetry 11 fail alongside the three unset fields.
        push.setMaxRetry(11);
        assertEquals(Set.of("saasId", "publisher", "evtType", "message", "maxRetry"), invalid(push));
        NotifyRequest notify = new NotifyRequest();
        notify.setTargetUserNos(List.of());
        assertEquals(Set.of("appKey", "publisher", "targetUserNos", "content"), invalid(notify));
        DeleteRequest delete = new DeleteRequest();
        delete.setNo("n");
        // An empty roles list passes, but null does not.
        delete.setRoles(List.of());
        assertTrue(invalid(delete).isEmpty());
        delete.setRoles(null);
        assertEquals(Set.of("roles"), invalid(delete));
    }

}
