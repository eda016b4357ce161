/*
 * Stand-in for the search-bean library (cn.bratevik.bs), which no registry serves. Written from
 * this project's callers; there is no search engine behind it.
 */
package cn.bratevik.bs;

import java.util.Map;

/**
 * Rewrites the params of a search before its SQL is built.
 */
public interface ParamFilter {

    <T> Map<String, Object> doFilter(BeanMeta<T> beanMeta, Map<String, Object> paraMap);

}
