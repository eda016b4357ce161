/*
 * Authenticates each request from its X-Principal header. preHandle decodes the header from Base64
 * into JSON, parses that into a Principal and stores it in the thread-bound PrincipalHolder before
 * the handler runs. A missing or unparsable header ends the request with a plain-text 403 and
 * stops the chain. afterCompletion clears the holder so the principal does not carry over to the
 * next request served by the same thread.
 */
package cn.bratevik.bp.interceptor;

import cn.bratevik.bp.auth.Principal;
import cn.bratevik.bp.utils.Base64Utils;
import cn.bratevik.xjson.JsonKit;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.PrintWriter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.web.servlet.HandlerInterceptor;

/**
 * X-Principal Header 拦截器
 * <p>
 * 要求请求携带 X-Principal Header，缺失或解析错误则拒绝服务
 * <p>
 * 执行完成后会清除当前请求线程内的 Principal
 */
public class PrincipalInterceptor implements HandlerInterceptor {

    private final Logger log = LoggerFactory.getLogger(PrincipalInterceptor.class);

    private final InterceptorProps props;

    public PrincipalInterceptor(InterceptorProps props) {
        this.props = props;
    }

    @Override
    public boolean preHandle(HttpServletRequest req, HttpServletResponse resp, Object handler) throws Exception {

        String principalHeader = req.getHeader("X-Principal");
        Principal principal;
        if (principalHeader != null) {
            try {
                String json = Base64Utils.decode(principalHeader);
                // The decoded JSON holds the whole principal payload, so it is logged only when
                // the debug property is on.
                if (props.isDebug()) {
                    log.info("X-Principal = {}", json);
                }
                principal = Principal.parse(JsonKit.toMapper(json));
            }
            catch (Exception e) {
                renderForbidden(resp, "Invalid X-Principal Header");
                return false;
            }
        } else {
            renderForbidden(resp, "No X-Principal Header");
            return false;
        }
        // Uses the package-private set, which overwrites any Principal already bound to this
        // thread.
        PrincipalHolder.set(principal);
        return true;
    }

    @Override
    public void afterCompletion(HttpServletRequest req, HttpServletResponse resp, Object handler, Exception ex) {
        PrincipalHolder.clear();
    }

    /**
     * The body is written and flushed here, which commits the response; because preHandle then
     * returns false, the handler is never invoked.
     */
    private void renderForbidden(HttpServletResponse resp, String message) throws IOException {
        resp.setStatus(HttpStatus.FORBIDDEN.value());
        resp.setContentType("application/text");
        resp.setHeader("Cache-Control", "no-cache");
        resp.setCharacterEncoding("UTF-8");

        PrintWriter writer = resp.getWriter();
        writer.write(message);
        writer.flush();
    }

}
