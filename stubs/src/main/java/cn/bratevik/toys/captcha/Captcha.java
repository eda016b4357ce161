/*
 * Stand-in for the web-toys library (cn.bratevik.toys), which no registry serves. Written from
 * this project's callers.
 */
package cn.bratevik.toys.captcha;

/**
 * A saved code and the time (epoch millis) it expires at.
 */
public record Captcha(String code, long expireAt) {

    public boolean isExpired() {
        return System.currentTimeMillis() > expireAt;
    }

}
