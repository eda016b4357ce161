/*
 * Extends UserNo with a user's phone, avatar, real name and address strings.
 */
package cn.bratevik.bp.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UserInfo extends UserNo {

    private String phone;

    private String avatar;

    private String realName;

    private String address;


}
