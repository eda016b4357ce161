/*
 * Holds one dictionary key/value pair and checks its sizes.
 */
package cn.bratevik.bp.model;

import cn.bratevik.bp.RespException;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class DictKV {
    private String ckey, value;
    /**
     * Throws a forbidden RespException on the first broken rule; a null value passes, a
     * 45-character ckey fails, and a 10000-character value passes.
     */
    public void validate() {
        if (ckey == null) {
            throw RespException.forbidden("ckey can not be null");
        }
        if (ckey.length() > 45) {
            throw RespException.forbidden("ckey.length must < 45");
        }
        if (value != null && value.length() > 10000) {
            throw RespException.forbidden("value.length must <= 10000");
        }
    }
}
