/*
 * Binds the web-toys.captcha properties that CaptchaConfiguration reads. At the top level these
 * are code expiry, cache lifetime, cache key prefix and SaaS isolation. The nested Image and Msg
 * groups choose a generator type and code length, and Msg also sets a template name. The nested
 * groups are final fields, so Lombok generates only getters for them and binding fills their
 * fields in place. @RefreshScope puts the bean in Spring Cloud's refresh scope.
 */
package cn.bratevik.bp.toys;

import lombok.Getter;
import lombok.Setter;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.cloud.context.config.annotation.RefreshScope;

/**
 * 验证码配置
 */
@Getter
@Setter
@RefreshScope
@ConfigurationProperties("web-toys.captcha")
public class CaptchaProps {

    /**
     * 验证码有效期（秒），默认 5 分钟
     */
    private int expireSeconds = 300;

    /**
     * 验证码缓存时长（秒），默认 30 分钟
     */
    private int cacheSeconds = 1800;

    /**
     * 验证码在缓存中的键前缀
     */
    private String cachePrefix = "captcha";

    /**
     * 图片验证码配置
     */
    private final Image image = new Image();

    /**
     * CaptchaConfiguration gates the image manager on the web-toys.captcha.image.enable property,
     * which the enable field binds.
     */
    public static class Image {

        /**
         * 是否开启（默认关闭）
         */
        @Getter
        @Setter
        private boolean enable;

        /**
         * 验证码类型（默认为数学公式）
         */
        @Getter
        @Setter
        private Type type = Type.FORMULA;

        /**
         * 验证码长度，不会对公式类型生效（默认 6 位）
         */
        @Getter
        @Setter
        private int codeLength = 6;

    }

    /**
     * 短信验证码配置
     */
    private final Msg msg = new Msg();

    public static class Msg {

        /**
         * 是否开启（默认关闭）
         */
        @Getter
        @Setter
        private boolean enable;

        /**
         * 验证码类型（默认为数字）
         */
        @Getter
        @Setter
        private Type type = Type.NUM;

        /**
         * 短信模板名称（默认为 captcha）
         */
        @Getter
        @Setter
        private String tmplName = "captcha";

        /**
         * 验证码长度，不会对公式类型生效（默认 6 位）
         */
        @Getter
        @Setter
        private int codeLength = 6;

    }

    public enum Type {
        NUM, CHAR, FORMULA;
    }

    /**
     * 是否需要按 SaaS ID 进行隔离，默认 false
     */
    @Getter
    @Setter
    private boolean saasIsolation;

}
