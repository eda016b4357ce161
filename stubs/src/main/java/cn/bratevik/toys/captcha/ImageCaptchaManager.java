/*
 * Stand-in for the web-toys library (cn.bratevik.toys), which no registry serves. Written from
 * this project's callers.
 */
package cn.bratevik.toys.captcha;

import java.awt.image.BufferedImage;

public interface ImageCaptchaManager extends CaptchaManager {

    /**
     * Saves a new code under the id and draws it.
     */
    BufferedImage genCaptcha(String captchaId);

}
