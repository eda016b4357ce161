/*
 * Read model for apps, mapped onto the app table, keeping only rows with deleted = 0 and returning
 * them ordered by sort ascending.
 */
package cn.bratevik.bp.feign.model;

import cn.bratevik.bp.enums.AppType;
import cn.bratevik.bs.bean.DbField;
import cn.bratevik.bs.bean.SearchBean;

import lombok.Getter;
import lombok.Setter;

/**
 * The withSaasId field is an exists subquery on saas_app that binds :saasId, so any query using it
 * must supply saasId.
 */
@Getter @Setter
@SearchBean(tables = "app", where = "deleted = 0", orderBy = "sort asc", fields = @DbField(name = AppVO.WITH_SAAS_ID
        , value = "exists(select 1 from saas_app sa where sa.saas_id = :saasId and sa.app_id = app.id and sa.deleted = 0)"
))
public class AppVO {

    private int id;
    private String name;
    private AppType type;
    private String appKey;
    private String icon;
    private String logo;
    private String description;
    /** 参数: 【saasId】查询某 SaaS 拥有的应用，子查询 */
    public static final String WITH_SAAS_ID = "withSaasId";

}
