/*
 * Runs the Bp and Jupiter Feign clients against one shared LocalServer. It checks each call's
 * method, path, query and JSON body, and how the answers are decoded. It also checks what the
 * clients add on their own: the forwarded X-Principal header, the SaaS ID and publisher taken from
 * the bound principal, and relayed error statuses. The Api controller lets a client call happen
 * inside a MockMvc request, so the incoming principal is in place. reset puts the shared server
 * and holder back after every test.
 */
package cn.bratevik.bp.feign;

import cn.bratevik.bp.WebTest;
import cn.bratevik.bp.auth.Principal;
import cn.bratevik.bp.enums.UserType;
import cn.bratevik.bp.feign.api.BpJobsApi;
import cn.bratevik.bp.feign.api.BpSaasApi;
import cn.bratevik.bp.feign.api.BpSystemApi;
import cn.bratevik.bp.feign.api.JupiterJobsApi;
import cn.bratevik.bp.feign.api.JupiterSaasApi;
import cn.bratevik.bp.feign.api.JupiterSystemApi;
import cn.bratevik.bp.feign.model.SaasQuery;
import cn.bratevik.bp.feign.obj.DeleteRequest;
import cn.bratevik.bp.feign.obj.UserRequest;
import cn.bratevik.bp.interceptor.PrincipalHolder;
import cn.bratevik.bp.utils.Base64Utils;
import cn.bratevik.toys.captcha.CaptchaManager;
import cn.bratevik.xjson.JsonKit;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

import static org.junit.jupiter.api.Assertions.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

@SpringBootTest(classes = FeignClientsTest.App.class)
@AutoConfigureMockMvc
class FeignClientsTest {

    /**
     * One server serves all tests; it is created statically so its port exists before urls
     * registers it.
     */
    static final LocalServer server = new LocalServer();

    @DynamicPropertySource
    static void urls(DynamicPropertyRegistry registry) {
        // All six client names resolve to the same local port.
        server.pointAt(registry, "bp-web-system", "bp-web-saasapi", "bp-web-jobs",
                "jupiter-web-system", "jupiter-web-saasapi", "jupiter-web-jobs");
    }

    @Configuration
    @EnableAutoConfiguration
    @EnableFeignClients(clients = { BpSystemApi.class, BpSaasApi.class, BpJobsApi.class,
            JupiterSystemApi.class, JupiterSaasApi.class, JupiterJobsApi.class })
    @Import(Api.class)
    static class App {
    }

    /**
     * Makes client calls from inside a request, where the interceptor has bound the principal from
     * the incoming header.
     */
    @RestController
    static class Api {

        @Autowired
        BpSystemApi system;
        @Autowired
        JupiterJobsApi jobs;

        @PostMapping("/push")
        void push() {
            system.createPush("evt", Map.of("a", 1));
        }

        @PostMapping("/fire")
        void fire() {
            jobs.fireNotifyEvent(1L);
        }

    }

    @Autowired
    MockMvc mvc;
    @Autowired
    BpSystemApi bpSystem;
    @Autowired
    JupiterSystemApi jupiterSystem;
    @Autowired
    BpSaasApi bpSaas;
    @Autowired
    JupiterSaasApi jupiterSaas;
    @Autowired
    BpJobsApi bpJobs;
    @Autowired
    JupiterJobsApi jupiterJobs;

    @AfterEach
    void reset() {
        // The server and PrincipalHolder outlive a single test, so answers, status and any
        // principal are reset after each one.
        server.answers.clear();
        server.status = 200;
        PrincipalHolder.clear();
    }

    static void bindUser() {
        // Binds SaaS 3 with user 12 named alice; the publisher expected from it is 12:alice.
        PrincipalHolder.setIfAbsent(new Principal(3, new Principal.User(12, "u12", 3, "alice", UserType.NORMAL, List.of(), Map.of())));
    }

    @Test
    void principalHeaderAndErrorRelay() throws Exception {
        // With no principal bound, the outgoing X-Principal still carries SaaS 0.
        bpJobs.firePushEvent(7L);
        assertEquals("POST /fire/push?id=7", server.method + " " + server.uri);
        assertEquals("{\"s\":0}", Base64Utils.decode(server.principal));

        // The principal from the incoming header (SaaS 1, user 12:alice) is forwarded and also
        // fills saasId and publisher in the push body; the map message is sent as JSON text.
        mvc.perform(post("/push").header("X-Principal", WebTest.PRINCIPAL)).andExpect(status().isOk());
        assertEquals("/push/create", server.uri);
        assertEquals(1, Principal.parse(JsonKit.toMapper(Base64Utils.decode(server.principal))).getSaasId());
        assertEquals(1, server.sent().getInt("saasId"));
        assertEquals("12:alice", server.sent().getString("publisher"));
        assertEquals("{\"a\":1}", server.sent().getString("message"));

        // A 404 from the remote comes back to the caller with the same status and body.
        server.status = 404;
        server.answers.put("/fire/notify", "gone");
        mvc.perform(post("/fire").header("X-Principal", WebTest.PRINCIPAL))
                .andExpect(status().isNotFound()).andExpect(content().string("gone"));
        assertEquals("/fire/notify?notifyId=1", server.uri);

        // A negative status makes the server hang up, and the caller then sees 503.
        server.status = -1;
        mvc.perform(post("/fire").header("X-Principal", WebTest.PRINCIPAL)).andExpect(status().isServiceUnavailable());
    }

    /**
     * getDictValues asks for the public instance fields in declaration order, first then second,
     * and fills them from the answer in that order; the static IGNORED is not asked for.
     */
    public static class Dicts {
        static final String IGNORED = "x";
        public String first;
        public String second;
    }

    @Test
    void bpSystemApi() {
        bpSystem.createNotify(9, "app", "u1", "hi");
        assertEquals("/notify/create", server.uri);
        assertEquals(9, server.sent().getInt("saasId"));
        assertEquals("unknown", server.sent().getString("publisher"));
        // The single target is sent as a one-element targetUserNos list.
        assertEquals(List.of("u1"), server.sent().getArray("targetUserNos").toList(String.class));
        assertEquals("hi", server.sent().getString("content"));

        // The map given to getAppList becomes the query parameters of a GET.
        server.answers.put("/app/list", "[{\"id\":1,\"type\":\"SAAS_APP\",\"appKey\":\"k\"}]");
        assertEquals("k", bpSystem.getAppList(Map.of("saasId", 3)).get(0).getAppKey());
        assertEquals("GET /app/list?saasId=3", server.method + " " + server.uri);

        // Worked example: 12.5 with argument 2 is expected as 0.1250, that is 12.5 divided by 100
        // and kept to four decimals.
        server.answers.put("/dict/values", "[\"12.5\",\"b\"]");
        assertEquals(new BigDecimal("0.1250"), bpSystem.getDictValueAsRate("rate", 2));
        assertEquals("/dict/values?dictKeys=rate", server.uri);
        // The same answer fills both fields, first with 12.5 and second with b.
        Dicts dicts = bpSystem.getDictValues(Dicts.class);
        assertEquals("/dict/values?dictKeys=first,second", server.uri);
        assertEquals("12.5b", dicts.first + dicts.second);
        // Object declares no fields, so there is nothing to ask for and the call fails.
        assertThrows(IllegalArgumentException.class, () -> bpSystem.getDictValues(Object.class));

        // A blank value yields null for the int and mapper variants and an empty list for the list
        // variant; an empty answer yields null for the plain string.
        server.answers.put("/dict/values", "[\" \"]");
        assertNull(bpSystem.getDictValueAsInt("n"));
        assertNull(bpSystem.getDictValueAsMapper("n"));
        assertEquals(List.of(), bpSystem.getDictValueAsList("n", String.class));
        server.answers.put("/dict/values", "[]");
        assertNull(bpSystem.getDictValue("n"));
    }

    @Test
    void jupiterSystemApi() {
        bindUser();
        // Without a SaaS argument the bound principal's SaaS 3 is used. A plain string message is
        // sent unchanged, while the map content below is sent as JSON text.
        jupiterSystem.createPush("evt", "plain");
        assertEquals("/push/create", server.uri);
        assertEquals(3, server.sent().getInt("saasId"));
        assertEquals("plain", server.sent().getString("message"));
        jupiterSystem.createNotify("app", List.of("u1", "u2"), Map.of("k", 1));
        assertEquals("12:alice", server.sent().getString("publisher"));
        assertEquals("{\"k\":1}", server.sent().getString("content"));

        server.answers.put("/saas/list", "[{\"id\":2,\"name\":\"s2\"}]");
        assertEquals("s2", jupiterSystem.getSaasList(Map.of("name", "s")).get(0).getName());
        server.answers.put("/saas/info", "{\"id\":5,\"domain\":\"d\"}");
        assertEquals("d", jupiterSystem.getSaasDetail(SaasQuery.of(5)).getDomain());
        // The query's empty flag is sent as a parameter alongside saasId.
        assertEquals("/saas/info?saasId=5&empty=false", server.uri);

        // deleteOss sends the URL in a JSON array body with DELETE. An empty answer counts as
        // success, and an answer that lists the URL counts as failure.
        server.answers.put("/oss/delete", "[]");
        assertTrue(jupiterSystem.deleteOss("http://oss/a.png"));
        assertEquals("DELETE [\"http://oss/a.png\"]", server.method + " " + server.body);
        server.answers.put("/oss/delete", "[\"http://oss/a.png\"]");
        assertFalse(jupiterSystem.deleteOss("http://oss/a.png"));

        // The dict value is itself JSON text and is parsed into a bean or a mapper.
        server.answers.put("/dict/values", "[\"{\\\"first\\\":\\\"f\\\"}\"]");
        assertEquals("f", jupiterSystem.getDictValueAsBean("d", Dicts.class).first);
        assertEquals("f", jupiterSystem.getDictValueAsMapper("d").getString("first"));
    }

    @Test
    void bpSaasApi() {
        // The value [1,2] is parsed as a list of the requested Integer type.
        server.answers.put("/saas/app/dict/values", "[\"[1,2]\"]");
        assertEquals(List.of(1, 2), bpSaas.getDictValueAsList("app", "d", Integer.class));
        assertEquals("/saas/app/dict/values?appKey=app&dictKeys=d", server.uri);

        // The msg captcha check sends token and code as query parameters.
        server.answers.put("/captcha/msg/check", "\"EXPIRED\"");
        assertEquals(CaptchaManager.VerifyResult.EXPIRED, bpSaas.checkMsgCaptcha("t", "c"));
        assertEquals("/captcha/msg/check?token=t&code=c", server.uri);

        server.answers.put("/user/list", "[{\"id\":4,\"status\":\"ACTIVE\",\"roles\":[\"r\"]}]");
        assertEquals(4, bpSaas.getUserList(Map.of("username", "a")).get(0).getId());
        server.answers.put("/user/api/save", "u9");
        UserRequest user = new UserRequest();
        user.setUsername("bob");
        assertEquals("u9", bpSaas.saveUser(user));
        assertEquals("bob", server.sent().getString("username"));

        server.answers.put("/user/keyuser", "{\"id\":8,\"userNo\":\"n8\"}");
        assertEquals("n8", bpSaas.getKeyUser("k").getUserNo());
        // getUserAttrs takes user ID 12 from the bound principal, which is why bindUser comes
        // first.
        bindUser();
        server.answers.put("/user/attrs", "{\"address\":\"here\"}");
        assertEquals(Map.of("address", "here"), bpSaas.getUserAttrs());
        assertEquals("/user/attrs?userId=12&empty=false", server.uri);
    }

    @Test
    void jupiterSaasApi() {
        server.answers.put("/saas/app/dict/values", "[\"7\",\"x\"]");
        // The int variant reads the first value, 7; getDictValues fills first and second from 7
        // and x.
        assertEquals(7, jupiterSaas.getDictValueAsInt("app", "n"));
        Dicts dicts = jupiterSaas.getDictValues("app", Dicts.class);
        assertEquals("7x", dicts.first + dicts.second);

        server.answers.put("/captcha/image/check", "\"SUCCESS\"");
        assertEquals(CaptchaManager.VerifyResult.SUCCESS, jupiterSaas.checkImageCaptcha("i", "c"));
        assertEquals("/captcha/image/check?id=i&inputCode=c", server.uri);
        // The test expects code 4 with msg locked to count as not ok.
        server.answers.put("/user/api/check", "{\"code\":4,\"msg\":\"locked\"}");
        assertFalse(jupiterSaas.checkUser("app", "u1").ok());
        assertEquals("/user/api/check?appKey=app&userNo=u1", server.uri);
        server.answers.put("/user/api/list", "[{\"userNo\":\"n1\"}]");
        assertEquals("n1", jupiterSaas.getUserList(Map.of()).get(0).getUserNo());

        server.answers.put("/user/api/delete", "true");
        DeleteRequest delete = new DeleteRequest();
        delete.setNo("n1");
        assertTrue(jupiterSaas.deleteUser(delete));
        // deleteUser sends its request as a JSON body with DELETE.
        assertEquals("DELETE n1", server.method + " " + server.sent().getString("no"));
        server.answers.put("/user/keylist", "[{\"id\":1},{\"id\":2}]");
        assertEquals(2, jupiterSaas.getKeyUsers("app").size());
        assertEquals("/user/keylist?appKey=app", server.uri);
    }

    @Test
    void jobsApis() {
        // The two job clients name their ID parameter differently: pushId for Jupiter push, id for
        // Bp notify.
        jupiterJobs.firePushEvent(5L);
        assertEquals("POST /fire/push?pushId=5", server.method + " " + server.uri);
        bpJobs.fireNotifyEvent(6L);
        assertEquals("POST /fire/notify?id=6", server.method + " " + server.uri);
    }

}
