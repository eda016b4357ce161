/*
 * Stand-in for the search-bean library (cn.bratevik.bs), which no registry serves. Written from
 * this project's callers; there is no search engine behind it.
 */
package cn.bratevik.bs.bean;

/**
 * Column type of a field; UNKNOWN leaves it to the field's Java type.
 */
public enum DbType {
    UNKNOWN, INT
}
