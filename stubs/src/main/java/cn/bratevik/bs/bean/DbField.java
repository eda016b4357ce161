/*
 * Stand-in for the search-bean library (cn.bratevik.bs), which no registry serves. Written from
 * this project's callers; there is no search engine behind it.
 */
package cn.bratevik.bs.bean;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Maps a field to a column or an SQL expression.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DbField {

    String value() default "";

    String name() default "";

    /**
     * Operators the field may be filtered with; empty means any.
     */
    Class<?>[] onlyOn() default {};

    boolean conditional() default true;

    DbType type() default DbType.UNKNOWN;

}
