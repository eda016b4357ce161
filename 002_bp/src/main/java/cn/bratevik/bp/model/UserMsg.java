/*
 * Extends UserAdm with role keys, address, remark, an expiry kept as a string, two boolean flags
 * and actorNo.
 */
package cn.bratevik.bp.model;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UserMsg extends UserAdm {

    private List<String> roleKeys;

    private String address;
    private String remark;
    private String expireAt;
    private boolean sysGod, subGod;

    private String actorNo;


}
