/*
 * Search model over non-deleted saas rows, with fields mapped to alias s. Two extra
 * exists-subquery fields narrow the SaaS list to those linked to one app, given either by app id
 * or by app key.
 */
package cn.bratevik.bp.feign.model;

import cn.bratevik.bs.bean.DbField;
import cn.bratevik.bs.bean.SearchBean;
import cn.bratevik.bs.operator.StartWith;

import lombok.Getter;
import lombok.Setter;

/**
 * WITH_APP_ID binds :appId and WITH_APP_KEY binds :appKey, so a query using either must pass that
 * parameter.
 */
@Getter @Setter
@SearchBean(tables = "saas s", where = "s.deleted = 0", autoMapTo = "s", fields = {
        @DbField(name = SaasInfo.WITH_APP_ID
                , value = "exists(select 1 from saas_app sa where sa.saas_id = s.id and sa.app_id = :appId and sa.deleted = 0)"),
        @DbField(name = SaasInfo.WITH_APP_KEY
                , value = "exists(select 1 from saas_app sa, app a where sa.saas_id = s.id and sa.app_id = a.id and a.app_key = :appKey and sa.deleted = 0)")
})
public class SaasInfo {
    /** 参数: 【appId】查询使用某 APP 的 SaaS，子查询 */
    public static final String WITH_APP_ID = "withAppId";
    /** 参数: 【appKey】查询使用某 APP 的 SaaS，子查询 */
    public static final String WITH_APP_KEY = "withAppKey";
    private Integer id;
    // name and domain allow only the StartWith operator, so they are matched by prefix.
    @DbField(onlyOn = StartWith.class)
    private String name;
    @DbField(onlyOn = StartWith.class)
    private String domain;
}
