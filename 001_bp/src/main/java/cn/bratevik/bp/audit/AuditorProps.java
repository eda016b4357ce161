/*
 * Holds spring.data.auditor.default-auditor, the auditor name used when no user is logged in;
 * "SYSTEM" unless configured.
 */
package cn.bratevik.bp.audit;

import lombok.Getter;
import lombok.Setter;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.cloud.context.config.annotation.RefreshScope;

@Getter
@Setter
@RefreshScope
@ConfigurationProperties(prefix = "spring.data.auditor")
public class AuditorProps {

    private String defaultAuditor = "SYSTEM";

}
