/*
 * Marks the current web request for API logging by putting the customer, organization and user ids
 * into a LogUser, turning it into JSON, encoding that with Base64Utils and adding it as an
 * X-LogUser response header. If the request context is not servlet-based, or it carries no
 * response, no header is added and only a warning is logged.
 */
package cn.bratevik.bp.helper;

import cn.bratevik.bp.log.LogUser;
import cn.bratevik.bp.utils.Base64Utils;
import cn.bratevik.xjson.JsonKit;

import jakarta.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * API 日志控制器
 */
public class ApiLogHelper {

    static final Logger log = LoggerFactory.getLogger(ApiLogHelper.class);

    /**
     * 开启 API 日志（针对该次请求）
     *
     * @param saasId  代表客户 id
     * @param groupId 代表用户所从属的组织 id
     * @param userId  代表用户 id
     */
    public static void enable(int saasId, int groupId, long userId) {
        // currentRequestAttributes throws IllegalStateException when no request is bound to the
        // calling thread, and this method does not catch it, so it must be called while a request
        // is being handled.
        RequestAttributes attributes = RequestContextHolder.currentRequestAttributes();
        if (attributes instanceof ServletRequestAttributes) {
            HttpServletResponse response = ((ServletRequestAttributes) attributes).getResponse();
            if (response != null) {
                LogUser logUser = new LogUser(userId, saasId, groupId);
                response.addHeader("X-LogUser", Base64Utils.encode(JsonKit.toJson(logUser)));
            }
            else {
                log.warn("Failed to enable log because response is null");
            }
        } else {
            log.warn("Failed to enable log because currentRequestAttributes is not ServletRequestAttributes");
        }
    }

}
