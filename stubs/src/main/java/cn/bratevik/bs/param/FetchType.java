/*
 * Stand-in for the search-bean library (cn.bratevik.bs), which no registry serves. Written from
 * this project's callers; there is no search engine behind it.
 */
package cn.bratevik.bs.param;

/**
 * What a search fetches: the list, the total, or both.
 */
public enum FetchType {
    LIST, TOTAL, ALL
}
