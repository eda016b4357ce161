/*
 * Stand-in for the web-toys library (cn.bratevik.toys), which no registry serves. Written from
 * this project's callers.
 */
package cn.bratevik.toys.captcha.impl;

import cn.bratevik.toys.captcha.CaptchaException;
import cn.bratevik.toys.captcha.MsgCaptchaManager;

import lombok.Setter;

public class DefaultMsgCaptchaManager extends AbstractCaptchaManager implements MsgCaptchaManager {

    @Setter
    private MsgCodeRenderer codeRenderer;

    @Override
    public void genCaptcha(String captchaId, String phone) {
        if (!codeRenderer.render(phone, newCode(captchaId).display())) {
            throw new CaptchaException("验证码发送失败");
        }
    }

}
