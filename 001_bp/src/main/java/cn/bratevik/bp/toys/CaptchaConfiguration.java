/*
 * Builds the captcha beans from CaptchaProps: a storage on top of CacheService, an image captcha
 * manager, a renderer that sends codes through a MsgSender, and a message captcha manager. The
 * beans form a chain. The storage needs a CacheService, the renderer needs a MsgSender, and the
 * message manager needs both the renderer and the storage. Each bean yields to a user-defined bean
 * of the same type. Image and message support stay off unless their web-toys.captcha.*.enable
 * property is exactly "true". A nested advice turns any CaptchaException into a 403 response.
 */
package cn.bratevik.bp.toys;

import cn.bratevik.toys.cache.CacheService;
import cn.bratevik.toys.captcha.CaptchaException;
import cn.bratevik.toys.captcha.CaptchaManager;
import cn.bratevik.toys.captcha.CaptchaStorage;
import cn.bratevik.toys.captcha.CodeGenerator;
import cn.bratevik.toys.captcha.ImageCaptchaManager;
import cn.bratevik.toys.captcha.MsgCaptchaManager;
import cn.bratevik.toys.captcha.impl.DefaultCaptchaStorage;
import cn.bratevik.toys.captcha.impl.DefaultImageCaptchaManager;
import cn.bratevik.toys.captcha.impl.DefaultMsgCaptchaManager;
import cn.bratevik.toys.captcha.impl.MsgCodeRenderer;
import cn.bratevik.toys.captcha.impl.RandomCharCodeGenerator;
import cn.bratevik.toys.captcha.impl.RandomFormulaCodeGenerator;
import cn.bratevik.toys.captcha.impl.RandomNumCodeGenerator;
import cn.bratevik.toys.msg.MsgSender;

import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;

/**
 * CaptchaManager 自动装配
 */
@Configuration
@ConditionalOnClass(CaptchaManager.class)
@EnableConfigurationProperties(CaptchaProps.class)
public class CaptchaConfiguration {

    /**
     * 注册验证码存储器
     *
     * @return {@link DefaultCaptchaStorage}
     */
    @Bean
    @ConditionalOnMissingBean(CaptchaStorage.class)
    @ConditionalOnBean(CacheService.class)
    public CaptchaStorage captchaService(CacheService cacheService, CaptchaProps props) {
        // The key prefix and cache lifetime come from the properties, which default to "captcha"
        // and 1800 seconds; the codes themselves expire separately, after the 300-second
        // expireSeconds.
        DefaultCaptchaStorage storage = new DefaultCaptchaStorage(cacheService);
        storage.setKeyPrefix(props.getCachePrefix());
        storage.setCacheSeconds(props.getCacheSeconds());
        // When saasIsolation is on, the default storage is wrapped in SaasCaptchaStorage, and both
        // managers receive the wrapper instead of the default storage.
        if (props.isSaasIsolation()) {
            return new SaasCaptchaStorage(storage);
        }
        return storage;
    }

    /**
     * 注册图片验证码管理
     */
    @Bean
    @ConditionalOnMissingBean(ImageCaptchaManager.class)
    @ConditionalOnProperty(value = "web-toys.captcha.image.enable", havingValue = "true")
    public ImageCaptchaManager imageCaptchaManager(CaptchaStorage captchaStorage, CaptchaProps props) {
        DefaultImageCaptchaManager manager = new DefaultImageCaptchaManager();
        manager.setCaptchaStorage(captchaStorage);
        CaptchaProps.Image cfg = props.getImage();
        // The image settings choose the generator; with the default FORMULA type, the codeLength
        // of 6 is ignored.
        manager.setCodeGenerator(createCodeGenerator(cfg.getType(), cfg.getCodeLength()));
        // expireSeconds is a top-level value that the image and message managers share, not a
        // per-image setting.
        manager.setExpireSeconds(props.getExpireSeconds());
        return manager;
    }

    /**
     * NUM and CHAR use the configured length, while FORMULA takes none. The trailing throw only
     * satisfies the compiler, because a null type already fails with a NullPointerException in the
     * switch itself.
     */
    private CodeGenerator createCodeGenerator(CaptchaProps.Type type, int length) {
        switch (type) {
            case NUM:
                return new RandomNumCodeGenerator(length);
            case CHAR:
                return new RandomCharCodeGenerator(length);
            case FORMULA:
                return new RandomFormulaCodeGenerator();
        }
        throw new IllegalStateException();
    }

    /**
     * 注册短信验证码过程渲染器
     */
    @Bean
    @ConditionalOnBean(MsgSender.class)
    @ConditionalOnMissingBean(MsgCodeRenderer.class)
    @ConditionalOnProperty(value = "web-toys.captcha.msg.enable", havingValue = "true")
    public MsgCodeRenderer msgCodeRenderer(MsgSender msgSender, CaptchaProps props) {
        MsgCodeRenderer renderer = new MsgCodeRenderer();
        renderer.setMsgSender(msgSender);
        // The template name defaults to "captcha" and tells the renderer which message template
        // the MsgSender should use.
        renderer.setMsgTmplName(props.getMsg().getTmplName());
        return renderer;
    }

    /**
     * 注册短信验证码管理器
     */
    @Bean
    @ConditionalOnBean(MsgCodeRenderer.class)
    @ConditionalOnMissingBean(MsgCaptchaManager.class)
    @ConditionalOnProperty(value = "web-toys.captcha.msg.enable", havingValue = "true")
    public MsgCaptchaManager msgCaptchaManager(CaptchaStorage captchaStorage, MsgCodeRenderer msgCodeRenderer, CaptchaProps props) {
        DefaultMsgCaptchaManager manager = new DefaultMsgCaptchaManager();
        manager.setCaptchaStorage(captchaStorage);
        CaptchaProps.Msg cfg = props.getMsg();
        // This uses the same factory as the image manager, but the message type defaults to NUM,
        // so the default settings give a RandomNumCodeGenerator of length 6.
        manager.setCodeGenerator(createCodeGenerator(cfg.getType(), cfg.getCodeLength()));
        manager.setCodeRenderer(msgCodeRenderer);
        manager.setExpireSeconds(props.getExpireSeconds());
        return manager;
    }

    /**
     * 验证码异常处理
     */
    @Configuration
    @ConditionalOnClass(CaptchaException.class)
    public static class ExceptionAdviceConfig {

        /**
         * The advice sits in its own nested configuration so that it is registered only when
         * CaptchaException is on the classpath, separately from the manager beans.
         */
        @Bean
        public ExAdvice captchaExceptionAdvice() {
            return new ExAdvice();
        }

    }

    @ControllerAdvice
    public static class ExAdvice {

        @ExceptionHandler(CaptchaException.class)
        public ResponseEntity<String> captchaExceptionHandler(CaptchaException ex) {
            // The exception message becomes the whole response body, sent with status 403.
            return new ResponseEntity<>(ex.getMessage(), HttpStatus.FORBIDDEN);
        }

    }

}
