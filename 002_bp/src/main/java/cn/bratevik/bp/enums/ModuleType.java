/*
 * Module categories; declaration order fixes each constant's ordinal value.
 */
package cn.bratevik.bp.enums;

public enum ModuleType {

    /**
     * 普通模块
     */
    COMMON,

    /**
     * 自动授权
     */
    AUTO_GRANT,

    /**
     * 强制订阅
     */
    MANDATORY,

    /**
     * 系统模块
     */
    SYS,

}
