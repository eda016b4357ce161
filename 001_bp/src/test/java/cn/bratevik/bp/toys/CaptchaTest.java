/*
 * Drives the captcha auto-configuration through ApplicationContextRunner. It covers the storage
 * format and key prefixes in a map-backed cache, saas-isolated keys, image captcha round trips for
 * three code types plus expiry, and message captchas through a mock sender whose stdout is
 * captured. Every runner derives from one base with refresh, Redis and project auto-configuration;
 * all but the first also register the shared MapCache, so stored codes can be read straight from
 * it. The saas id comes from PrincipalHolder, so bindSaas rebinds it per step and the AfterEach
 * hook clears it.
 */
package cn.bratevik.bp.toys;

import cn.bratevik.bp.AutoConfiguration;
import cn.bratevik.bp.auth.Principal;
import cn.bratevik.bp.interceptor.PrincipalHolder;
import cn.bratevik.toys.cache.CacheService;
import cn.bratevik.toys.cache.RedisTemplateCacheService;
import cn.bratevik.toys.captcha.Captcha;
import cn.bratevik.toys.captcha.CaptchaManager.VerifyResult;
import cn.bratevik.toys.captcha.CaptchaStorage;
import cn.bratevik.toys.captcha.ImageCaptchaManager;
import cn.bratevik.toys.captcha.MsgCaptchaManager;
import cn.bratevik.toys.captcha.impl.DefaultCaptchaStorage;
import cn.bratevik.toys.msg.AbstractMsgSender;
import cn.bratevik.toys.msg.DynamicMsgSender;
import cn.bratevik.toys.msg.MsgSender;
import cn.bratevik.toys.msg.MsgTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.data.redis.RedisAutoConfiguration;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.cloud.autoconfigure.RefreshAutoConfiguration;

import static org.junit.jupiter.api.Assertions.*;

@ExtendWith(OutputCaptureExtension.class)
class CaptchaTest {

    /** 内存缓存，代替 Redis */
    static class MapCache extends HashMap<String, String> implements CacheService {
        /**
         * Records the TTL passed for each key, so a test can check that cache-seconds reaches the
         * cache.
         */
        final Map<String, Integer> seconds = new HashMap<>();
        public void set(String key, String value, int seconds) { put(key, value); this.seconds.put(key, seconds); }
        public String get(String key) { return super.get(key); }
        public void delete(String key) { remove(key); }
    }

    final MapCache cache = new MapCache();

    /**
     * Without a CacheService bean this context ends up with a RedisTemplateCacheService, as the
     * first storage assertion shows.
     */
    final ApplicationContextRunner redisRunner = new ApplicationContextRunner()
            .withConfiguration(AutoConfigurations.of(RefreshAutoConfiguration.class, RedisAutoConfiguration.class, AutoConfiguration.class));

    /**
     * Same configuration with the in-memory cache as the CacheService, so no Redis server is
     * needed and stored values can be read directly.
     */
    final ApplicationContextRunner runner = redisRunner.withBean(CacheService.class, () -> cache);

    @AfterEach
    void clear() {
        PrincipalHolder.clear();
    }

    static void bindSaas(int saasId) {
        // Clears first, because setIfAbsent would otherwise keep whatever saas was bound before.
        PrincipalHolder.clear();
        PrincipalHolder.setIfAbsent(new Principal(saasId, null));
    }

    @Test
    void storage() {
        redisRunner.run(ctx -> assertInstanceOf(RedisTemplateCacheService.class, ctx.getBean(CacheService.class)));
        // With prefix cp and 60 seconds, Captcha("c", 1) is stored under "cp:id" as "1:c", the
        // second constructor argument before the code, with a 60 second TTL; no image manager
        // exists because image.enable is unset.
        runner.withPropertyValues("web-toys.captcha.cache-prefix=cp", "web-toys.captcha.cache-seconds=60").run(ctx -> {
            ctx.getBean(CaptchaStorage.class).save("id", new Captcha("c", 1));
            assertEquals("1:c", cache.get("cp:id"));
            assertEquals(60, cache.seconds.get("cp:id"));
            assertInstanceOf(DefaultCaptchaStorage.class, ctx.getBean(CaptchaStorage.class));
            assertFalse(ctx.containsBean("imageCaptchaManager"));
        });
        // With saas isolation the saas id follows the default prefix, giving "captcha:1:id", so
        // under saas 2 the same id loads nothing.
        runner.withPropertyValues("web-toys.captcha.saas-isolation=true").run(ctx -> {
            CaptchaStorage storage = ctx.getBean(CaptchaStorage.class);
            bindSaas(1);
            storage.save("id", new Captcha("c", Long.MAX_VALUE));
            assertEquals("c", storage.load("id").code());
            assertTrue(cache.containsKey("captcha:1:id"));
            bindSaas(2);
            assertNull(storage.load("id"));
        });
    }

    /**
     * Each type must give a 160-wide image and a stored answer matching the pattern; a wrong
     * answer is INVALID without using up the captcha, the right one is SUCCESS once, and a repeat
     * is INVALID because success consumed it.
     */
    void imageRoundTrip(String type, String answerPattern) {
        runner.withPropertyValues("web-toys.captcha.image.enable=true", "web-toys.captcha.image.type=" + type,
                "web-toys.captcha.image.code-length=5").run(ctx -> {
            ImageCaptchaManager manager = ctx.getBean(ImageCaptchaManager.class);
            assertEquals(160, manager.genCaptcha("i").getWidth());
            String answer = ctx.getBean(CaptchaStorage.class).load("i").code();
            assertTrue(answer.matches(answerPattern), answer);
            assertEquals(VerifyResult.INVALID, manager.verify("i", answer + "0"));
            assertEquals(VerifyResult.SUCCESS, manager.verify("i", answer));
            assertEquals(VerifyResult.INVALID, manager.verify("i", answer));
        });
    }

    @Test
    void imageManager() {
        imageRoundTrip("NUM", "\\d{5}");
        imageRoundTrip("CHAR", "[0-9A-Z]{5}");
        // The FORMULA type stores a one- or two-digit number as its answer.
        imageRoundTrip("FORMULA", "\\d{1,2}");
        // With expire-seconds 0 and a 5 ms pause, even the stored correct code verifies as
        // EXPIRED.
        runner.withPropertyValues("web-toys.captcha.image.enable=true", "web-toys.captcha.expire-seconds=0").run(ctx -> {
            ImageCaptchaManager manager = ctx.getBean(ImageCaptchaManager.class);
            manager.genCaptcha("i");
            Thread.sleep(5);
            assertEquals(VerifyResult.EXPIRED, manager.verify("i", ctx.getBean(CaptchaStorage.class).load("i").code()));
        });
    }

    /**
     * Mock sender with one template named login, whose declared argument names are tmplArgs.
     */
    static MockMsgSender mockSender(String... tmplArgs) {
        MockMsgSender sender = new MockMsgSender();
        sender.addTemplate(new MsgTemplate("login", "您的验证码是 ${code}", tmplArgs));
        return sender;
    }

    @Test
    void msgCodeThroughMockSender(CapturedOutput output) {
        // tmpl-name picks the login template, and code-length makes four-character codes.
        ApplicationContextRunner msg = runner.withPropertyValues("web-toys.captcha.msg.enable=true", "web-toys.captcha.msg.tmpl-name=login",
                "web-toys.captcha.msg.code-length=4");
        msg.withBean(MsgSender.class, () -> mockSender("code")).run(ctx -> {
            MsgCaptchaManager manager = ctx.getBean(MsgCaptchaManager.class);
            manager.genCaptcha("m", "13800000000");
            String code = ctx.getBean(CaptchaStorage.class).load("m").code();
            // The captured line shows target, sender params (null for a plain sender), template
            // and arguments, proving the stored code went out as the code argument.
            assertTrue(output.getOut().contains("发送短信到 [13800000000] 发送器 null 模板 [login: 您的验证码是 ${code}] 参数 [code: " + code + "]"));
            assertEquals(VerifyResult.SUCCESS, manager.verify("m", code));
        });
        // A template that also declares minutes cannot be filled from the code alone, so
        // genCaptcha throws IllegalArgumentException.
        msg.withBean(MsgSender.class, () -> mockSender("code", "minutes")).run(ctx ->
                assertThrows(IllegalArgumentException.class, () -> ctx.getBean(MsgCaptchaManager.class).genCaptcha("m", "13800000000")));
    }

    /**
     * Logs each lookup key a sender is created for, and gives each sender params naming its saas,
     * which show up in the printed output.
     */
    static class SaasSenders extends DynamicMsgSenderConfigurer {
        final List<Object> created = new ArrayList<>();
        public AbstractMsgSender createMsgSender(Object lookupKey) { created.add(lookupKey); return mockSender("code"); }
        public Map<String, String> getSenderParams(Object lookupKey) { return Map.of("saas", lookupKey.toString()); }
    }

    @Test
    void dynamicSenderPerSaas(CapturedOutput output) {
        SaasSenders configurer = new SaasSenders();
        runner.withPropertyValues("web-toys.captcha.msg.enable=true", "web-toys.captcha.msg.tmpl-name=login")
                .withBean(MsgSender.class, () -> new DynamicMsgSender(configurer)).run(ctx -> {
            MsgCaptchaManager manager = ctx.getBean(MsgCaptchaManager.class);
            // Two captchas on saas 1 create one sender and saas 2 a second, so senders are pooled
            // by saas id; after clearSenderPool the next send on saas 2 creates a new one.
            bindSaas(1);
            manager.genCaptcha("a", "1");
            manager.genCaptcha("b", "1");
            bindSaas(2);
            manager.genCaptcha("c", "1");
            assertEquals(List.of(1, 2), configurer.created);
            assertTrue(output.getOut().contains("发送器 {saas=2}"));
            configurer.clearSenderPool();
            manager.genCaptcha("d", "1");
            assertEquals(List.of(1, 2, 2), configurer.created);
        });
    }

}
