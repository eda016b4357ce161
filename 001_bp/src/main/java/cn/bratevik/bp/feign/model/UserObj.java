/*
 * Search model for the users of one SaaS given by :saasId, excluding deleted rows. Most fields map
 * to u_user columns, and roles is computed per user by a subquery.
 */
package cn.bratevik.bp.feign.model;

import cn.bratevik.bp.bs.SaasIdParam;
import cn.bratevik.bp.enums.UserStatus;
import cn.bratevik.bs.bean.DbField;
import cn.bratevik.bs.bean.DbType;
import cn.bratevik.bs.bean.SearchBean;
import cn.bratevik.bs.operator.StartWith;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter @Setter
@SaasIdParam
@SearchBean(tables = "u_user u", where = "u.saas_id = :saasId and u.deleted = 0")
public class UserObj {
    private int id;
    private int groupId;
    private int type;
    private String userNo;
    /**
     * avatar is excluded from conditions, so it cannot be used as a filter.
     */
    @DbField(conditional = false)
    private String avatar;
    /**
     * status is an enum held in an int column, so the column type is given explicitly.
     */
    @DbField(type = DbType.INT)
    private UserStatus status;
    @DbField(onlyOn = StartWith.class)
    private String username;
    @DbField(onlyOn = StartWith.class)
    private String phone;
    @DbField(onlyOn = StartWith.class)
    private String realName;
    /**
     * group_concat joins the names of the user's non-deleted roles, found through u_user_role,
     * into one value per user.
     */
    @DbField(value = "select group_concat(r.name) from u_role r, u_user_role ur where r.id = ur.role_id and ur.user_id = u.id and r.deleted = 0")
    private List<String> roles;
}
