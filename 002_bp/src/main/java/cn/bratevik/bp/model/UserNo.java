/*
 * Identifies a user by a saasId, which may be null, and a userNo.
 */
package cn.bratevik.bp.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UserNo {

    private Integer saasId;

    private String userNo;
}
