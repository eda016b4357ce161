/*
 * Declares a Feign client for the bp-web-system service that creates push events and
 * notifications. Default overloads fill in the saas id from PrincipalHolder when none is given and
 * wrap a single target user in a list. Every overload then funnels into one full overload, which
 * builds the request, stamps the publisher, converts the payload to text and posts it.
 */
package cn.bratevik.bp.feign.api;

import cn.bratevik.bp.auth.Principal;
import cn.bratevik.bp.feign.obj.NotifyRequest;
import cn.bratevik.bp.feign.obj.PushRequest;
import cn.bratevik.bp.interceptor.PrincipalHolder;
import cn.bratevik.xjson.JsonKit;

import java.util.Collections;
import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient("bp-web-system")
public interface BaseProSysApi {

    @PostMapping("/push/create")
    void createPush(@RequestBody PushRequest request);

    /**
     * Overloads without a saasId call PrincipalHolder.requireSaasId, so they must run where a
     * principal is bound; the subscriber is left null.
     */
    default void createPush(String evtType, Object msg) {
        createPush(PrincipalHolder.requireSaasId(), evtType, null, msg);
    }

    default void createPush(int saasId, String evtType, Object msg) {
        createPush(saasId, evtType, null, msg);
    }

    default void createPush(String evtType, String subscriber, Object msg) {
        createPush(PrincipalHolder.requireSaasId(), evtType, subscriber, msg);
    }

    /**
     * Every push overload delegates here, and this method hands the built request to the abstract
     * createPush(PushRequest), which performs the HTTP call.
     */
    default void createPush(int saasId, String evtType, String subscriber, Object msg) {
        PushRequest request = new PushRequest();
        request.setSaasId(saasId);
        request.setEvtType(evtType);
        // The publisher is the current user's idName, or the literal "unknown" when no user is
        // present.
        request.setPublisher(PrincipalHolder.currentUser().map(Principal.User::idName).orElse("unknown"));
        request.setSubscriber(subscriber);
        // A String passes through unchanged, so already serialized text is not encoded again. Any
        // other object, including null, goes through JsonKit.toJson.
        if (msg instanceof String) {
            request.setMessage((String) msg);
        } else {
            request.setMessage(JsonKit.toJson(msg));
        }
        createPush(request);
    }

    @PostMapping("/notify/create")
    void createNotify(@RequestBody NotifyRequest request);

    /**
     * A single recipient is wrapped in a one-element list, so calling with "u1" sends
     * targetUserNos as a list holding only "u1".
     */
    default void createNotify(String appKey, String targetUserNo, Object content) {
        createNotify(PrincipalHolder.requireSaasId(), appKey, Collections.singletonList(targetUserNo), content);
    }

    default void createNotify(int saasId, String appKey, String targetUserNo, Object content) {
        createNotify(saasId, appKey, Collections.singletonList(targetUserNo), content);
    }

    default void createNotify(String appKey, List<String> targetUserNos, Object content) {
        createNotify(PrincipalHolder.requireSaasId(), appKey, targetUserNos, content);
    }

    /**
     * This mirrors the full createPush overload: it sets the saas id, app key, publisher and
     * recipients, converts the content the same way, then posts through
     * createNotify(NotifyRequest).
     */
    default void createNotify(int saasId, String appKey, List<String> targetUserNos, Object content) {
        NotifyRequest request = new NotifyRequest();
        request.setSaasId(saasId);
        request.setAppKey(appKey);
        request.setPublisher(PrincipalHolder.currentUser().map(Principal.User::idName).orElse("unknown"));
        request.setTargetUserNos(targetUserNos);
        if (content instanceof String) {
            request.setContent((String) content);
        } else {
            request.setContent(JsonKit.toJson(content));
        }
        createNotify(request);
    }

}
