/*
 * Stand-in for the web-toys library (cn.bratevik.toys), which no registry serves. Written from
 * this project's callers.
 */
package cn.bratevik.toys.captcha;

public interface MsgCaptchaManager extends CaptchaManager {

    /**
     * Saves a new code under the id and sends it to the phone.
     */
    void genCaptcha(String captchaId, String phone);

}
