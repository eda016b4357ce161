/*
 * Search model that joins users to their keys, listing active users of one SaaS given by :saasId:
 * status 1, type not 2, neither row deleted. Fields map to the u alias.
 */
package cn.bratevik.bp.feign.model;

import cn.bratevik.bp.bs.SaasIdParam;
import cn.bratevik.bs.bean.SearchBean;

import lombok.Getter;
import lombok.Setter;

@Getter @Setter
@SaasIdParam
@SearchBean(tables = "u_user u, u_key k"
        , where = "u.id = k.user_id and u.saas_id = :saasId and u.type != 2 and u.status = 1 and u.deleted = 0 and k.deleted = 0"
        , autoMapTo = "u")
public class KeyUser {
    private long id;
    private int saasId;
    private String userNo;
    private String username;
}
