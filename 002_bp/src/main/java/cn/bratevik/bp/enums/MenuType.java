/*
 * Kinds of menu entry: FOLDER, COMPONENT, IFRAME and LINKOUT.
 */
package cn.bratevik.bp.enums;

public enum MenuType {

    FOLDER,
    COMPONENT,
    IFRAME,
    LINKOUT

}
