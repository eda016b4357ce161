/*
 * Stand-in for the search-bean library (cn.bratevik.bs), which no registry serves. Written from
 * this project's callers; there is no search engine behind it.
 */
package cn.bratevik.bs;

import lombok.Getter;
import lombok.Setter;

/**
 * The SQL of one search: the list query and the cluster (count and summary) query.
 */
@Getter
@Setter
public class SearchSql<T> {

    private final BeanMeta<T> beanMeta;

    private String listSqlString;

    private String clusterSqlString;

    public SearchSql(BeanMeta<T> beanMeta) {
        this.beanMeta = beanMeta;
    }

}
