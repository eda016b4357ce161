/*
 * Marks a searchable bean whose queries receive the current tenant id under the parameter named by
 * value.
 */
package cn.bratevik.bp.bs;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** @SaasIdParam on JavaBean */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SaasIdParam {

    String value() default "saasId";

}
