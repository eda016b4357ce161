/*
 * Routes DynamicMsgSender lookups by the current thread's SaaS id, and keeps the sender passed to
 * register so its pool can be cleared later.
 */
package cn.bratevik.bp.toys;

import cn.bratevik.bp.interceptor.PrincipalHolder;
import cn.bratevik.toys.msg.DynamicMsgSender;

/**
 * 动态短信发送器配置
 */
public abstract class DynamicMsgSenderConfigurer implements DynamicMsgSender.RoutingConfigurer {

    private DynamicMsgSender dynamicMsgSender;

    @Override
    public void register(DynamicMsgSender dynamicMsgSender) {
        this.dynamicMsgSender = dynamicMsgSender;
    }

    /**
     * 清空短信发送器池
     */
    public void clearSenderPool() {
        if (dynamicMsgSender != null) {
            dynamicMsgSender.clearPool();
        }
    }

    /**
     * Throws a forbidden RespException when the thread has no Principal, instead of returning a
     * key.
     */
    public Object determineCurrentLookupKey() {
        return PrincipalHolder.requireSaasId();
    }

}
