/*
 * Calls each BasePro Feign client against a LocalServer. It checks the path, query, method and
 * JSON body each call produces, and how the answers are decoded.
 */
package cn.bratevik.bp.feign;

import cn.bratevik.bp.feign.api.BaseProJobsApi;
import cn.bratevik.bp.feign.api.BaseProSaasApi;
import cn.bratevik.bp.feign.api.BaseProSysApi;
import cn.bratevik.bp.feign.obj.UserRequest;
import cn.bratevik.toys.captcha.CaptchaManager;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.Configuration;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import static org.junit.jupiter.api.Assertions.*;

/**
 * BasePro* 与 Bp* 的服务名相同，所以放在单独的上下文里
 */
@SpringBootTest(classes = BaseProClientsTest.App.class)
class BaseProClientsTest {

    /**
     * Static so the server is already listening when the property source below asks for its port.
     */
    static final LocalServer server = new LocalServer();

    @DynamicPropertySource
    static void urls(DynamicPropertyRegistry registry) {
        // Routes these three client names to the local server.
        server.pointAt(registry, "bp-web-system", "bp-web-saasapi", "bp-web-jobs");
    }

    @Configuration
    @EnableAutoConfiguration
    @EnableFeignClients(clients = { BaseProSysApi.class, BaseProSaasApi.class, BaseProJobsApi.class })
    static class App {
    }

    @Autowired
    BaseProSysApi sys;
    @Autowired
    BaseProSaasApi saas;
    @Autowired
    BaseProJobsApi jobs;

    @Test
    void baseProSysApi() {
        // The list message is sent as its JSON text [1].
        sys.createPush(4, "evt", "sub", List.of(1));
        assertEquals("/push/create", server.uri);
        assertEquals(4, server.sent().getInt("saasId"));
        assertEquals("sub", server.sent().getString("subscriber"));
        assertEquals("[1]", server.sent().getString("message"));
        sys.createNotify(4, "app", "u1", "hi");
        assertEquals("/notify/create", server.uri);
        // With no principal bound in this test, the publisher comes out as unknown.
        assertEquals("unknown", server.sent().getString("publisher"));
    }

    @Test
    void baseProSaasApi() {
        // Answers are keyed by path alone, while uri keeps the query string.
        server.answers.put("/saas/app/dict/value", "v");
        assertEquals("v", saas.getDictValue("t", "c"));
        assertEquals("/saas/app/dict/value?dictType=t&dictCode=c", server.uri);
        // A JSON string answer is decoded into the matching VerifyResult constant.
        server.answers.put("/captcha/msg/check", "\"INVALID\"");
        assertEquals(CaptchaManager.VerifyResult.INVALID, saas.checkMsgCaptcha("13800000000", "1234"));
        assertEquals("/captcha/msg/check?mobile=13800000000&captchaCode=1234", server.uri);
        server.answers.put("/user/api/save", "n2");
        assertEquals("n2", saas.saveUser(new UserRequest()));
        // The array answer is read into a list whose first element exposes the username a.
        server.answers.put("/user/keylist", "[{\"username\":\"a\"}]");
        assertEquals("a", saas.getKeyUsers("k").get(0).getUsername());
    }

    @Test
    void baseProJobsApi() {
        // The job ID travels as the id query parameter of a POST.
        jobs.firePushEvent(3L);
        assertEquals("POST /fire/push?id=3", server.method + " " + server.uri);
    }

}
