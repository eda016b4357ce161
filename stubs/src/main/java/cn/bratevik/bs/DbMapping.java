/*
 * Stand-in for the search-bean library (cn.bratevik.bs), which no registry serves. Written from
 * this project's callers; there is no search engine behind it.
 */
package cn.bratevik.bs;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

/**
 * Maps a search bean to its table and its fields to columns.
 */
public interface DbMapping {

    String toTableName(Class<?> beanClass);

    /**
     * @return the column, or null when the field is not mapped
     */
    String toColumnName(BeanField field);

    /**
     * A field of a search bean, seen from that bean (it may be declared in a superclass).
     */
    class BeanField {

        private final Class<?> beanClass;
        private final Field field;

        public BeanField(Class<?> beanClass, Field field) {
            this.beanClass = beanClass;
            this.field = field;
        }

        public String getName() {
            return field.getName();
        }

        public boolean isInherited() {
            return field.getDeclaringClass() != beanClass;
        }

        public <A extends Annotation> A getAnnotation(Class<A> type) {
            return field.getAnnotation(type);
        }

    }

}
