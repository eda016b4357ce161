/*
 * Request to send content from a publisher in an app to listed users of a SaaS, constrained by
 * Bean Validation annotations.
 */
package cn.bratevik.bp.feign.obj;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.Size;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter @Setter
public class NotifyRequest {
    @Min(0)
    private int saasId;
    @NotBlank @Size(max = 45)
    private String appKey;
    @NotBlank @Size(max = 45)
    private String publisher;
    /**
     * At least one target user number is required.
     */
    @NotEmpty
    private List<String> targetUserNos;
    @NotBlank @Size(max = 60000)
    private String content;
    /**
     * Retries default to 6 and must stay within 0 to 10.
     */
    @Min(0) @Max(10)
    private int maxRetry = 6;
}
