/*
 * Declares a Feign client for the bp-web-saasapi service that covers dictionary lookup, image and
 * mobile message captcha checks, user save and delete, and key-based user lookup. Each method maps
 * to one HTTP endpoint, with simple values sent as query parameters and user payloads sent as
 * request bodies.
 */
package cn.bratevik.bp.feign.api;

import cn.bratevik.bp.feign.model.KeyUser;
import cn.bratevik.bp.feign.obj.DeleteRequest;
import cn.bratevik.bp.feign.obj.UserRequest;
import cn.bratevik.toys.captcha.CaptchaManager;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(value = "bp-web-saasapi")
public interface BaseProSaasApi {

    @GetMapping("/saas/app/dict/value")
    String getDictValue(@RequestParam String dictType, @RequestParam String dictCode);

    @GetMapping("/captcha/image/check")
    CaptchaManager.VerifyResult checkImageCaptcha(@RequestParam String captchaId, @RequestParam String captchaCode);

    /**
     * The message captcha is checked by mobile number plus code, while the image captcha above is
     * checked by its captcha id.
     */
    @GetMapping("/captcha/msg/check")
    CaptchaManager.VerifyResult checkMsgCaptcha(@RequestParam String mobile, @RequestParam String captchaCode);

    @PostMapping("/user/api/save")
    String saveUser(@RequestBody UserRequest request);

    /**
     * The delete request travels as a request body even though the verb is DELETE.
     */
    @DeleteMapping("/user/api/delete")
    boolean deleteUser(@RequestBody DeleteRequest request);

    /**
     * Returns a list of users for the key, whereas getKeyUser below returns a single user.
     */
    @GetMapping("/user/keylist")
    List<KeyUser> getKeyUsers(@RequestParam String key);

    @GetMapping("/user/keyuser")
    KeyUser getKeyUser(@RequestParam String key);

}
