/*
 * Carries rate and total limits at global and per-user scope plus a retry count, with minimums
 * checked only when a bean validator runs. Equality and hashing use all five fields, nulls
 * included.
 */
package cn.bratevik.bp.model;

import jakarta.validation.constraints.Min;

import java.util.Objects;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class FlowAttrs
{

    @Min(1)
    private Integer globalRate;
    @Min(1)
    private Integer globalTotal;

    @Min(1)
    private Integer userRate;
    @Min(1)
    private Integer userTotal;


    @Min(0)
    private Integer retries;


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FlowAttrs flowAttrs = (FlowAttrs) o;
        return Objects.equals(globalRate, flowAttrs.globalRate) && Objects.equals(globalTotal, flowAttrs.globalTotal) && Objects.equals(userRate, flowAttrs.userRate) && Objects.equals(userTotal, flowAttrs.userTotal) && Objects.equals(retries, flowAttrs.retries);
    }

    @Override
    public int hashCode() {
        return Objects.hash(globalRate, globalTotal, userRate, userTotal, retries);
    }
}
