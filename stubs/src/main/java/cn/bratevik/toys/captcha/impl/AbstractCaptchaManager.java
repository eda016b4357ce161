/*
 * Stand-in for the web-toys library (cn.bratevik.toys), which no registry serves. Written from
 * this project's callers.
 */
package cn.bratevik.toys.captcha.impl;

import cn.bratevik.toys.captcha.Captcha;
import cn.bratevik.toys.captcha.CaptchaManager;
import cn.bratevik.toys.captcha.CaptchaStorage;
import cn.bratevik.toys.captcha.CodeGenerator;

import lombok.Setter;

/**
 * Saves generated codes for expireSeconds and verifies them.
 */
@Setter
public abstract class AbstractCaptchaManager implements CaptchaManager {

    private CaptchaStorage captchaStorage;

    private CodeGenerator codeGenerator;

    private int expireSeconds = 300;

    protected CodeGenerator.Code newCode(String captchaId) {
        CodeGenerator.Code code = codeGenerator.generate();
        long expireAt = System.currentTimeMillis() + expireSeconds * 1000L;
        captchaStorage.save(captchaId, new Captcha(code.answer(), expireAt));
        return code;
    }

    @Override
    public VerifyResult verify(String captchaId, String code) {
        Captcha captcha = captchaStorage.load(captchaId);
        if (captcha == null || code == null) {
            return VerifyResult.INVALID;
        }
        if (captcha.isExpired()) {
            return VerifyResult.EXPIRED;
        }
        if (!captcha.code().equalsIgnoreCase(code.trim())) {
            return VerifyResult.INVALID;
        }
        captchaStorage.delete(captchaId);
        return VerifyResult.SUCCESS;
    }

}
