/*
 * Stand-in for the web-toys library (cn.bratevik.toys), which no registry serves. Written from
 * this project's callers.
 */
package cn.bratevik.toys.msg;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sends through one pooled sender per lookup key, each made by the configurer and initialised once.
 */
public class DynamicMsgSender implements MsgSender {

    private final RoutingConfigurer configurer;

    private final Map<Object, MsgSender> pool = new ConcurrentHashMap<>();

    public DynamicMsgSender(RoutingConfigurer configurer) {
        this.configurer = configurer;
        configurer.register(this);
    }

    @Override
    public boolean send(String phone, String tmplName, String... tmplArgs) {
        Object key = configurer.determineCurrentLookupKey();
        return pool.computeIfAbsent(key, this::createSender).send(phone, tmplName, tmplArgs);
    }

    private MsgSender createSender(Object key) {
        AbstractMsgSender sender = configurer.createMsgSender(key);
        try {
            sender.init(configurer.getSenderParams(key));
        } catch (AbstractMsgSender.MsgSenderInitException e) {
            throw new IllegalStateException(e);
        }
        return sender;
    }

    public void clearPool() {
        pool.clear();
    }

    public interface RoutingConfigurer {

        void register(DynamicMsgSender dynamicMsgSender);

        Object determineCurrentLookupKey();

        AbstractMsgSender createMsgSender(Object lookupKey);

        Map<String, String> getSenderParams(Object lookupKey);

    }

}
