/*
 * A UserNo that also carries an expiry time, stored as a string.
 */
package cn.bratevik.bp.model;

import lombok.Getter;
import lombok.Setter;

public class UserExp extends UserNo {

    @Getter
    @Setter
    private String expireAt;

}
