/*
 * Status values for an event: PENDING, PUSHING, SUCCESS or FAILED.
 */
package cn.bratevik.bp.enums;

public enum EventStatus {

    PENDING,
    PUSHING,
    SUCCESS,
    FAILED
}
