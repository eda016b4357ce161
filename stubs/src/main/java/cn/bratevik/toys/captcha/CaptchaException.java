/*
 * Stand-in for the web-toys library (cn.bratevik.toys), which no registry serves. Written from
 * this project's callers.
 */
package cn.bratevik.toys.captcha;

public class CaptchaException extends RuntimeException {

    public CaptchaException(String message) {
        super(message);
    }

}
