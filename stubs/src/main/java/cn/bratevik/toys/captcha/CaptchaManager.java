/*
 * Stand-in for the web-toys library (cn.bratevik.toys), which no registry serves. Written from
 * this project's callers.
 */
package cn.bratevik.toys.captcha;

public interface CaptchaManager {

    /**
     * A right code is used up; a wrong one may be tried again until it expires.
     */
    VerifyResult verify(String captchaId, String code);

    enum VerifyResult {
        SUCCESS, INVALID, EXPIRED
    }

}
