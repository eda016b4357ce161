/*
 * Lookup key for one SaaS, either by id or by domain; each constructor and factory sets just one
 * of the two, and isEmpty reports when neither is usable.
 */
package cn.bratevik.bp.feign.model;

import cn.bratevik.toys.util.StringUtils;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.Size;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor @Getter @Setter
public class SaasQuery {
    /**
     * saasId must be at least 1 and domain at most 45 characters; null values pass both checks.
     */
    @Min(1)
    private Integer saasId;
    @Size(max = 45)
    private String domain;
    public SaasQuery(Integer saasId) {
        this.saasId = saasId;
    }
    public SaasQuery(String domain) {
        this.domain = domain;
    }
    /**
     * A blank domain counts as absent, so of("  ") is empty while of(5) is not.
     */
    public boolean isEmpty() {
        return saasId == null && StringUtils.isBlank(domain);
    }
    public static SaasQuery of(Integer saasId) {
        return new SaasQuery(saasId);
    }
    public static SaasQuery of(String domain) {
        return new SaasQuery(domain);
    }
}
