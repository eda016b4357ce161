/*
 * Stand-in for the search-bean library (cn.bratevik.bs), which no registry serves. Written from
 * this project's callers; there is no search engine behind it.
 */
package cn.bratevik.bs.bean;

/**
 * Whether a search may be sorted only as the bean says, or also by request params.
 */
public enum SortType {
    ONLY_ENTITY, ALLOW_PARAM
}
