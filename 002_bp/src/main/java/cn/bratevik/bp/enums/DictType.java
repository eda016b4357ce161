package cn.bratevik.bp.enums;

/**
 * Value kinds of a dictionary entry; reordering constants changes their ordinal().
 */
public enum DictType {

    /**
     * 真假
     */
    BOOL,

    /**
     * 整数
     */
    INT,

    /**
     * 百分比（数字，不带百分号）
     */
    PERCENT,

    /**
     * 自定义选项
     */
    OPTIONS,

    /**
     * 24时制的时间（小时和分钟:00:00-23:59）
     */
    TIME24,

    /**
     * 字符串
     */
    STRING,

    /**
     * 实数
     */
    FLOAT,

    /**
     * 列表
     */
    LIST,

}
