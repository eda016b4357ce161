/*
 * Registers, only when Feign classes are on the classpath, an outgoing request interceptor and a
 * controller advice. The interceptor stamps the current principal onto Feign requests as a
 * Base64-encoded JSON header, and the advice turns Feign call failures raised while handling a
 * request into HTTP responses.
 */
package cn.bratevik.bp.feign;

import cn.bratevik.bp.auth.Principal;
import cn.bratevik.bp.interceptor.PrincipalHolder;
import cn.bratevik.bp.utils.Base64Utils;
import cn.bratevik.xjson.JsonKit;

import feign.FeignException;
import feign.RequestInterceptor;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;

/**
 * Feign 配置类
 *
 */
@Configuration
@ConditionalOnClass({RequestInterceptor.class, FeignException.class})
public class FeignConfiguration {

    // Fallback sent when PrincipalHolder has no principal, with id 0 and a null second field.
    private final Principal defaultPrincipal = new Principal(0, null);

    /**
     * Feign RequestInterceptor
     * @return RequestInterceptor
     */
    @Bean
    public RequestInterceptor requestInterceptor() {
        // Optional.of is never empty here, so the header is always set, with the default principal
        // as the fallback.
        return template -> Optional.of(PrincipalHolder.optional().orElse(defaultPrincipal))
                .ifPresent(principal -> {
                    String json = JsonKit.toJson(principal.toMap());
                    // Base64 keeps the JSON, which may hold quotes or non-ASCII text, within ASCII
                    // header characters.
                    String header = Base64Utils.encode(json);
                    template.header("X-Principal", header);
                });
    }

    // Ties the advice to this configuration's condition, so it is only active when Feign is
    // present.
    @Bean
    public ExAdvice feignExceptionAdvice() {
        return new ExAdvice();
    }

    @ControllerAdvice
    public static class ExAdvice {

        static final Logger log = LoggerFactory.getLogger(ExAdvice.class);

        @ExceptionHandler(FeignException.class)
        public ResponseEntity<String> feignExceptionHandler(FeignException ex) {
            log.warn("服务调用失败：" + ex.getMessage());
            // No response (connection refused, timeout) leaves no known status: answer 503.
            HttpStatus status = Optional.ofNullable(HttpStatus.resolve(ex.status())).orElse(HttpStatus.SERVICE_UNAVAILABLE);
            // Otherwise relays the remote service's body and status to the caller unchanged.
            return new ResponseEntity<>(ex.contentUTF8(), status);
        }

    }

}
