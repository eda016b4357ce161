/*
 * Boots a minimal web app and drives it through MockMvc to check the library's request handling
 * end to end. It covers the X-Principal interceptor and its excluded paths, the auditor fed from
 * the bound principal, and the status and body each exception type maps to. It also checks the
 * X-LogUser response header and that default beans give way to the application's own. The Api
 * controller gives each test an endpoint to call, most of them with the shared PRINCIPAL header.
 */
package cn.bratevik.bp;

import cn.bratevik.bp.audit.PrincipalAuditorAware;
import cn.bratevik.bp.helper.ApiLogHelper;
import cn.bratevik.bp.interceptor.PrincipalHolder;
import cn.bratevik.bp.utils.Base64Utils;
import cn.bratevik.toys.captcha.CaptchaException;

import jakarta.validation.ValidationException;

import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Optional;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.autoconfigure.data.redis.RedisAutoConfiguration;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.runner.WebApplicationContextRunner;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.cloud.autoconfigure.RefreshAutoConfiguration;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.dao.OptimisticLockingFailureException;
import org.springframework.data.domain.AuditorAware;
import org.springframework.http.HttpStatus;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.NoOpPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.validation.BindException;
import org.springframework.validation.FieldError;
import org.springframework.validation.ObjectError;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

/**
 * The exclude pattern lets /open/me through without a header. Debug makes the interceptor log the
 * decoded JSON that the interceptor test looks for. NOBODY is the auditor expected when no
 * principal is bound.
 */
@SpringBootTest(classes = WebTest.App.class, properties = {
        "bp.interceptor.exclude-patterns=/open/**", "bp.interceptor.debug=true", "spring.data.auditor.default-auditor=NOBODY" })
@AutoConfigureMockMvc
@ExtendWith(OutputCaptureExtension.class)
public class WebTest {

    /** {"s":1,"u":{...}}，用户 12:alice */
    public static final String PRINCIPAL = Base64Utils.encode("{\"s\":1,\"u\":{\"i\":12,\"n\":\"u12\",\"g\":3,\"m\":\"alice\",\"t\":0,\"r\":[],\"a\":{}}}");

    @Configuration
    @EnableAutoConfiguration
    @Import(Api.class)
    static class App {
    }

    @RestController
    static class Api {

        @Autowired
        AuditorAware<String> auditorAware;

        /**
         * Both paths share one handler; saasId falls back to -1 when no principal is bound, so the
         * excluded path can be told apart from the guarded one.
         */
        @GetMapping({ "/me", "/open/me" })
        Map<String, Object> me() {
            return Map.of("saasId", PrincipalHolder.optional().map(p -> p.getSaasId()).orElse(-1),
                    "auditor", auditorAware.getCurrentAuditor().orElseThrow());
        }

        @GetMapping("/throw")
        void throwIt(@RequestParam String kind, @RequestParam(required = false) String msg) throws Exception {
            // Each kind raises a different exception type, so exceptionAdvice can check the status
            // and body the advice produces for it; any kind not listed ends in CaptchaException.
            switch (kind) {
                case "resp" -> throw new RespException(HttpStatus.I_AM_A_TEAPOT, msg);
                case "bind" -> {
                    BindException ex = new BindException(new Object(), "obj");
                    ex.addError(new FieldError("obj", "name", "must not be blank"));
                    ex.addError(new ObjectError("obj", "bad"));
                    throw ex;
                }
                case "validation" -> throw new ValidationException(msg);
                case "missing" -> throw new NoSuchElementException(msg);
                case "lock" -> throw new OptimisticLockingFailureException(msg);
                default -> throw new CaptchaException(msg);
            }
        }

        @GetMapping("/log")
        void log() {
            // The test expects the arguments as SaaS ID, group ID and user ID, in that order: 1,
            // 2, 3 come back in the header as saasId 1, groupId 2, id 3.
            ApiLogHelper.enable(1, 2, 3);
        }

    }

    @Autowired
    MockMvc mvc;

    @Test
    void interceptor(CapturedOutput output) throws Exception {
        // A missing header and an undecodable one both give 403, but with different messages.
        mvc.perform(get("/me")).andExpect(status().isForbidden()).andExpect(content().string("No X-Principal Header"));
        mvc.perform(get("/me").header("X-Principal", "garbage")).andExpect(status().isForbidden())
                .andExpect(content().string("Invalid X-Principal Header"));
        // Valid Base64 JSON still counts as invalid when it lacks the s field.
        mvc.perform(get("/me").header("X-Principal", Base64Utils.encode("{\"u\":{}}"))).andExpect(status().isForbidden())
                .andExpect(content().string("Invalid X-Principal Header"));
        // The expected auditor 12:alice is built from the user's i and m values in PRINCIPAL.
        mvc.perform(get("/me").header("X-Principal", PRINCIPAL)).andExpect(status().isOk())
                .andExpect(jsonPath("$.saasId").value(1)).andExpect(jsonPath("$.auditor").value("12:alice"));
        // MockMvc runs the request on this thread, so a principal left bound after the request
        // would show up here.
        assertNull(PrincipalHolder.nullable());
        assertThat(output).contains("X-Principal = {\"s\":1");
        // The excluded path succeeds without a header, and with no principal the auditor falls
        // back to the configured NOBODY.
        mvc.perform(get("/open/me")).andExpect(status().isOk())
                .andExpect(jsonPath("$.saasId").value(-1)).andExpect(jsonPath("$.auditor").value("NOBODY"));
    }

    @Test
    void exceptionAdvice() throws Exception {
        // Each row is kind, message, expected status, expected body. For validation errors the
        // text up to the first dot is dropped, and bind errors become bracketed field and object
        // messages. An optimistic lock failure replaces its message with a fixed one.
        String[][] cases = {
                { "resp", "tea", "418", "tea" },
                { "bind", "", "403", "[name: must not be blank][bad]" },
                { "validation", "save.name: must not be blank", "403", "name: must not be blank" },
                { "validation", "no dot", "403", "no dot" },
                { "missing", "no user", "404", "no user" },
                { "lock", "v1", "409", "当前数据正在被操作，请稍后重试！" },
                { "captcha", "验证码错误", "403", "验证码错误" },
        };
        for (String[] c : cases) {
            mvc.perform(get("/throw").header("X-Principal", PRINCIPAL).param("kind", c[0]).param("msg", c[1]))
                    .andExpect(status().is(Integer.parseInt(c[2]))).andExpect(content().string(c[3]));
        }
    }

    @Test
    void apiLogHeader() throws Exception {
        String header = mvc.perform(get("/log").header("X-Principal", PRINCIPAL)).andExpect(status().isOk())
                .andReturn().getResponse().getHeader("X-LogUser");
        assertEquals("{\"id\":3,\"saasId\":1,\"groupId\":2}", Base64Utils.decode(header));
    }

    @Autowired
    PasswordEncoder passwordEncoder;

    @Test
    void beansBackOffForTheAppsOwn() {
        // With no encoder of its own the app gets BCrypt.
        assertInstanceOf(BCryptPasswordEncoder.class, passwordEncoder);
        assertTrue(passwordEncoder.matches("pw", passwordEncoder.encode("pw")));

        // This fresh context has only these auto-configurations and none of the test's properties,
        // so with no principal the auditor is SYSTEM instead of NOBODY.
        WebApplicationContextRunner runner = new WebApplicationContextRunner()
                .withConfiguration(AutoConfigurations.of(RefreshAutoConfiguration.class, RedisAutoConfiguration.class, AutoConfiguration.class));
        runner.run(ctx -> assertEquals(Optional.of("SYSTEM"), ctx.getBean(PrincipalAuditorAware.class).getCurrentAuditor()));
        // An AuditorAware and a PasswordEncoder of the app's own must make the library's
        // PrincipalAuditorAware disappear and leave the app's encoder in place.
        runner.withBean(AuditorAware.class, () -> () -> Optional.of("mine"))
                .withBean(PasswordEncoder.class, NoOpPasswordEncoder::getInstance)
                .run(ctx -> {
                    assertThat(ctx).doesNotHaveBean(PrincipalAuditorAware.class);
                    assertSame(NoOpPasswordEncoder.getInstance(), ctx.getBean(PasswordEncoder.class));
                });
    }

}
