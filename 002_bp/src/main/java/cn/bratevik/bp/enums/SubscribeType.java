/*
 * Two kinds of subscription: SUB_APP and OPEN_API.
 */
package cn.bratevik.bp.enums;

public enum SubscribeType {

    SUB_APP,

    OPEN_API,

}
