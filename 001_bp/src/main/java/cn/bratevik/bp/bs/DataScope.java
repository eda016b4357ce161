/*
 * Configures how the data-scope interceptor rewrites the SQL of a searchable bean.
 */
package cn.bratevik.bp.bs;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** @DataScope 数据权限范围 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DataScope {

    String placeholder() default "<ds>";

    String createBy() default "create_by";

    /**
     * %d takes the user id and %% a literal percent sign: id 7 gives like '7:%'.
     */
    String createByCond() default "like '%d:%%'";

    String groupId() default "group_id";

}
