/*
 * Gateway rate and total limits, global and per user, plus a retry count; Lombok generates the
 * accessors and toString.
 */
package cn.bratevik.bp.model;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import jakarta.validation.constraints.Min;

@Getter
@Setter
@ToString
public class GatewayAttrs {

    // 全局流速
    @Min(1)
    private Integer globalRate;

    // 全局总量
    @Min(1)
    private Integer globalTotal;

    // 单个用户流速
    @Min(1)
    private Integer userRate;

    // 单个用户总量
    @Min(1)
    private Integer userTotal;

    // 请求失败后重试次数
    @Min(0)
    private Integer retries;

}
