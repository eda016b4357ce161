/*
 * Stand-in for the web-toys library (cn.bratevik.toys), which no registry serves. Written from
 * this project's callers.
 */
package cn.bratevik.toys.captcha.impl;

import cn.bratevik.toys.cache.CacheService;
import cn.bratevik.toys.captcha.Captcha;
import cn.bratevik.toys.captcha.CaptchaStorage;

import lombok.Setter;

/**
 * Keeps each captcha in the cache under "{keyPrefix}:{captchaId}" as "{expireAt}:{code}", for
 * cacheSeconds.
 */
@Setter
public class DefaultCaptchaStorage implements CaptchaStorage {

    private final CacheService cacheService;

    private String keyPrefix = "captcha";

    private int cacheSeconds = 1800;

    public DefaultCaptchaStorage(CacheService cacheService) {
        this.cacheService = cacheService;
    }

    @Override
    public void save(String captchaId, Captcha captcha) {
        cacheService.set(key(captchaId), captcha.expireAt() + ":" + captcha.code(), cacheSeconds);
    }

    @Override
    public Captcha load(String captchaId) {
        String value = cacheService.get(key(captchaId));
        if (value == null) {
            return null;
        }
        int idx = value.indexOf(':');
        return new Captcha(value.substring(idx + 1), Long.parseLong(value.substring(0, idx)));
    }

    @Override
    public void delete(String captchaId) {
        cacheService.delete(key(captchaId));
    }

    private String key(String captchaId) {
        return keyPrefix + ":" + captchaId;
    }

}
