/*
 * Stand-in for the search-bean library (cn.bratevik.bs), which no registry serves. Written from
 * this project's callers; there is no search engine behind it.
 */
package cn.bratevik.bs.operator;

/**
 * The prefix operator: a field value starts with the param.
 */
public class StartWith {
}
