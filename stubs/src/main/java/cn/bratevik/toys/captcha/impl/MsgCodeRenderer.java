/*
 * Stand-in for the web-toys library (cn.bratevik.toys), which no registry serves. Written from
 * this project's callers.
 */
package cn.bratevik.toys.captcha.impl;

import cn.bratevik.toys.msg.MsgSender;

import lombok.Setter;

/**
 * Sends a code to a phone with the named template, the code as its one argument.
 */
@Setter
public class MsgCodeRenderer {

    private MsgSender msgSender;

    private String msgTmplName;

    public boolean render(String phone, String code) {
        return msgSender.send(phone, msgTmplName, code);
    }

}
