package cn.bratevik.bp.enums;

/**
 * User kinds; value is what a principal carries and of(int) reads back.
 */
public enum UserType {

    /**
     * 普通用户
     */
    NORMAL(0),

    /**
     * 顶级用户
     */
    TOP(1),

    /**
     * 系统用户
     */
    SYS(2),

    ;

    private final int value;

    UserType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static UserType of(int value) {
        for (UserType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unknown UserType: " + value);
    }

}
