package cn.bratevik.bp.enums;

/**
 * User states; reordering or renaming constants changes ordinal() and name().
 */
public enum UserStatus {

    /**
     * Just Created
     */
    INIT,

    /**
     * Active
     */
    ACTIVE,

    /**
     * Locked
     */
    LOCKED,

}
