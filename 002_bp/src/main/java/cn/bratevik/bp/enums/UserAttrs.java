package cn.bratevik.bp.enums;

/**
 * Keys into user attributes; any key starting with DATA_PREFIX, e.g. "d.level", is a data
 * attribute.
 */
public interface UserAttrs {

    /**
     * is System God
     */
    String SYS_GOD = "sysGod";

    /**
     * is Subsidiary God
     */
    String SUB_GOD = "subGod";

    /**
     * address
     */
    String ADDRESS = "address";

    /**
     * ExpireTime
     */
    String EXPIRE_AT = "expireAt";

    /**
     * User source attribute
     */
    String SOURCE = "source";

    /**
     * Remark
     */
    String REMARK = "remark";

    /**
     * The prefix of dataAttrs
     */
    String DATA_PREFIX = "d.";

}
