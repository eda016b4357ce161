package cn.bratevik.bp.interceptor;

import lombok.Getter;
import lombok.Setter;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.cloud.context.config.annotation.RefreshScope;

@Getter
@Setter
@RefreshScope
@ConfigurationProperties(prefix = "bp.interceptor")
public class InterceptorProps {

    /**
     * Path patterns that pass without an X-Principal header; key bp.interceptor.exclude-patterns.
     */
    private String[] excludePatterns;

    /**
     * Logs each decoded X-Principal JSON; key bp.interceptor.debug.
     */
    private boolean debug;

}
