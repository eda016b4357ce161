/*
 * Stand-in for the search-bean library (cn.bratevik.bs), which no registry serves. Written from
 * this project's callers; there is no search engine behind it.
 */
package cn.bratevik.bs.bean;

/**
 * What a search bean takes from its superclass: nothing, its table, its fields, or both.
 */
public enum InheritType {
    NONE, TABLE, FIELD, ALL
}
