/*
 * Runnable Boot app with one controller. /me and /public/me return the bound principal's map and
 * the current auditor, and the captcha endpoints render and verify image captchas. The principal
 * is read through PrincipalHolder rather than a handler parameter, and the image captcha manager
 * is resolved only on request, so the app starts even when that bean is absent.
 */
package cn.bratevik.bp.example;

import cn.bratevik.bp.auth.Principal;
import cn.bratevik.bp.interceptor.PrincipalHolder;
import cn.bratevik.toys.captcha.CaptchaManager;
import cn.bratevik.toys.captcha.ImageCaptchaManager;

import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.data.domain.AuditorAware;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 示例应用：引入 bp 后不写任何配置代码，只用一个控制器展示 bp 交给处理方法的内容
 */
@SpringBootApplication
@RestController
public class ExampleApplication {

    private final AuditorAware<String> auditorAware;
    /**
     * ObjectProvider defers the lookup, so a missing ImageCaptchaManager fails only when a captcha
     * endpoint is called, not at startup.
     */
    private final ObjectProvider<ImageCaptchaManager> imageCaptchaManager;

    public ExampleApplication(AuditorAware<String> auditorAware, ObjectProvider<ImageCaptchaManager> imageCaptchaManager) {
        this.auditorAware = auditorAware;
        this.imageCaptchaManager = imageCaptchaManager;
    }

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    /**
     * 当前绑定的 Principal 和审计人；/public/** 不要求 X-Principal
     */
    @GetMapping({ "/me", "/public/me" })
    public Map<String, Object> me() {
        Map<String, Object> map = new HashMap<>();
        // When no principal is bound, this entry is null instead of an exception.
        map.put("principal", PrincipalHolder.optional().map(Principal::toMap).orElse(null));
        // An empty auditor from the AuditorAware bean is returned as null.
        map.put("auditor", auditorAware.getCurrentAuditor().orElse(null));
        return map;
    }

    /**
     * 图片验证码（web-toys.captcha.image.enable=true 时可用）
     */
    @GetMapping("/captcha/{id}")
    public void captcha(@PathVariable String id, HttpServletResponse resp) throws IOException {
        // Content type is set before the image is written, because writing to the output stream
        // can commit the response.
        resp.setContentType("image/png");
        ImageIO.write(imageCaptchaManager.getObject().genCaptcha(id), "png", resp.getOutputStream());
    }

    @GetMapping("/captcha/{id}/check")
    public CaptchaManager.VerifyResult checkCaptcha(@PathVariable String id, @RequestParam String code) {
        // The VerifyResult value is returned as is, so the client sees which of success, invalid
        // or expired applied.
        return imageCaptchaManager.getObject().verify(id, code);
    }

}
