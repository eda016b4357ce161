/*
 * Stand-in for the web-toys library (cn.bratevik.toys), which no registry serves. Written from
 * this project's callers.
 */
package cn.bratevik.toys.msg;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Looks the template up by name and hands on to the provider's send.
 */
public abstract class AbstractMsgSender implements MsgSender {

    private final Map<String, MsgTemplate> templates = new ConcurrentHashMap<>();

    public void addTemplate(MsgTemplate template) {
        templates.put(template.getName(), template);
    }

    /**
     * Called once with the provider's settings before the first send.
     */
    public abstract void init(Map<String, String> params) throws MsgSenderInitException;

    public abstract boolean send(String phone, MsgTemplate template, String... tmplArgs);

    @Override
    public boolean send(String phone, String tmplName, String... tmplArgs) {
        MsgTemplate template = templates.get(tmplName);
        if (template == null) {
            throw new IllegalArgumentException("没有短信模板：" + tmplName);
        }
        return send(phone, template, tmplArgs);
    }

    public static class MsgSenderInitException extends Exception {

        public MsgSenderInitException(String message) {
            super(message);
        }

    }

}
