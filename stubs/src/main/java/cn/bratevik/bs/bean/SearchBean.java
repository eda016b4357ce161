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
 * Marks a search bean and gives the SQL it is read from.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SearchBean {

    String tables() default "";

    String where() default "";

    String orderBy() default "";

    /**
     * Extra fields that the bean class does not declare.
     */
    DbField[] fields() default {};

    /**
     * Table alias that unannotated fields map to.
     */
    String autoMapTo() default "";

}
