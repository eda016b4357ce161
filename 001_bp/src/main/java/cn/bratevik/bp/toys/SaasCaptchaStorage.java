/*
 * Wraps another CaptchaStorage so every save, load and delete goes through a key prefixed with the
 * current SaaS ID, which keeps the captchas of different SaaS apart while the wrapped store does
 * the storing.
 */
package cn.bratevik.bp.toys;

import cn.bratevik.bp.interceptor.PrincipalHolder;
import cn.bratevik.toys.captcha.Captcha;
import cn.bratevik.toys.captcha.CaptchaStorage;

/**
 * 按 SaaS 隔离的验证码存储器：验证码 ID 前加上当前 SaaS ID，不同 SaaS 互不可见
 */
public class SaasCaptchaStorage implements CaptchaStorage {

    private final CaptchaStorage storage;

    public SaasCaptchaStorage(CaptchaStorage storage) {
        this.storage = storage;
    }

    @Override
    public void save(String captchaId, Captcha captcha) {
        storage.save(saasKey(captchaId), captcha);
    }

    @Override
    public Captcha load(String captchaId) {
        return storage.load(saasKey(captchaId));
    }

    @Override
    public void delete(String captchaId) {
        storage.delete(saasKey(captchaId));
    }

    /**
     * Example: SaaS 7 and captcha ID abc give the key 7:abc.
     */
    private String saasKey(String captchaId) {
        return PrincipalHolder.requireSaasId() + ":" + captchaId;
    }

}
