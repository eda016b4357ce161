/*
 * Request to push a typed event message from a publisher, optionally to one subscriber, within a
 * SaaS.
 */
package cn.bratevik.bp.feign.obj;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Size;

import lombok.Getter;
import lombok.Setter;

@Getter @Setter
public class PushRequest {
    @Min(0)
    private int saasId;
    @NotBlank @Size(max = 45)
    private String publisher;
    @NotBlank @Size(max = 45)
    private String evtType;
    /**
     * Null when the publisher names no subscriber.
     */
    private String subscriber;
    @NotBlank @Size(max = 60000)
    private String message;
    /**
     * Retries default to 5 and are bounded from 0 to 10.
     */
    @Min(0) @Max(10)
    private int maxRetry = 5;
}
