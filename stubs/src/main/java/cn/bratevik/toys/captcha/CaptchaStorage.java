/*
 * Stand-in for the web-toys library (cn.bratevik.toys), which no registry serves. Written from
 * this project's callers.
 */
package cn.bratevik.toys.captcha;

public interface CaptchaStorage {

    void save(String captchaId, Captcha captcha);

    /**
     * @return the captcha, or null when none is kept under the id
     */
    Captcha load(String captchaId);

    void delete(String captchaId);

}
