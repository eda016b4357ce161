/*
 * Stand-in for the search-bean library (cn.bratevik.bs), which no registry serves. Written from
 * this project's callers; there is no search engine behind it.
 */
package cn.bratevik.bs;

import cn.bratevik.bs.param.FetchType;

import java.util.Map;

/**
 * Rewrites the SQL of a search before it runs.
 */
public interface SqlInterceptor {

    <T> SearchSql<T> intercept(SearchSql<T> searchSql, Map<String, Object> paraMap, FetchType fetchType);

}
