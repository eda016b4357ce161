/*
 * Adapts the bean search library in three ways. A JPA-aware DbMapping takes table and column names
 * from JPA annotations before falling back to the configured default naming. A ParamFilter builds
 * each query's parameters from the HTTP request, a deleted=false default, the tenant id for
 * @SaasIdParam beans and the caller's own map, added in that order. A SqlInterceptor rewrites the
 * SQL of @DataScope beans, replacing a placeholder with a condition from the current user's scope.
 */
package cn.bratevik.bp.bs;

import cn.bratevik.bp.auth.Principal;
import cn.bratevik.bp.auth.Scope;
import cn.bratevik.bp.interceptor.PrincipalHolder;
import cn.bratevik.bs.BeanMeta;
import cn.bratevik.bs.DbMapping;
import cn.bratevik.bs.ParamFilter;
import cn.bratevik.bs.SearchSql;
import cn.bratevik.bs.SqlInterceptor;
import cn.bratevik.bs.boot.BeanSearcherProperties;
import cn.bratevik.bs.implement.DefaultDbMapping;
import cn.bratevik.bs.param.FetchType;
import cn.bratevik.bs.util.MapBuilder;
import cn.bratevik.bs.util.MapUtils;
import cn.bratevik.toys.util.StringUtils;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Table;

import java.util.Map;

import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Configuration
@ConditionalOnClass(DefaultDbMapping.class)
@EnableConfigurationProperties(BsProps.class)
public class Bs4Config {

    /**
     * Active only when the JPA annotations are present and the search starter has bound its
     * properties, which the mapping reuses below.
     */
    @Configuration
    @ConditionalOnClass({ Table.class, Entity.class, Column.class })
    @ConditionalOnBean(BeanSearcherProperties.class)
    public static class JpaDbMappingConfig {

        @Bean
        public DbMapping bsJpaDbMapping(BeanSearcherProperties config) {
            DefaultDbMapping mapping = new DefaultDbMapping() {

                @Override
                public String toTableName(Class<?> beanClass) {
                    // Lookup order is @Table name, then @Entity name, then the inherited default;
                    // a blank name counts as absent, so @Table without a name falls through to
                    // @Entity.
                    Table table = beanClass.getAnnotation(Table.class);
                    if (table != null) {
                        String name = table.name();
                        if (StringUtils.notBlank(name)) {
                            return name;
                        }
                    }
                    Entity entity = beanClass.getAnnotation(Entity.class);
                    if (entity != null) {
                        String name = entity.name();
                        if (StringUtils.notBlank(name)) {
                            return name;
                        }
                    }
                    return super.toTableName(beanClass);
                }

                @Override
                public String toColumnName(BeanField field) {
                    // A non-blank @Column name wins; otherwise the inherited mapping derives the
                    // column name.
                    Column column = field.getAnnotation(Column.class);
                    if (column != null) {
                        String name = column.name();
                        if (StringUtils.notBlank(name)) {
                            return name;
                        }
                    }
                    return super.toColumnName(field);
                }

            };
            // Copies the starter's sql.default-mapping settings onto this mapping, so the fallback
            // naming in the super calls follows the configured prefix, case, suffix,
            // ignored-field, inherit and sort rules.
            BeanSearcherProperties.Sql.DefaultMapping conf = config.getSql().getDefaultMapping();
            mapping.setTablePrefix(conf.getTablePrefix());
            mapping.setUpperCase(conf.isUpperCase());
            mapping.setUnderlineCase(conf.isUnderlineCase());
            mapping.setRedundantSuffixes(conf.getRedundantSuffixes());
            mapping.setIgnoreFields(conf.getIgnoreFields());
            mapping.setDefaultInheritType(conf.getInheritType());
            mapping.setDefaultSortType(conf.getSortType());
            return mapping;
        }

    }

    @Bean
    public ParamFilter myParamFilter(BsProps bsProps) {
        return new ParamFilter() {

            @Override
            public <T> Map<String, Object> doFilter(BeanMeta<T> beanMeta, Map<String, Object> paraMap) {

                RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
                final MapBuilder builder;
                // Request parameters are used only inside a servlet request and when the caller
                // has not passed the IGNORE_REQUEST_PARAMS key; otherwise the builder starts
                // empty.
                if (attributes instanceof ServletRequestAttributes && !paraMap.containsKey("IGNORE_REQUEST_PARAMS")) {
                    // 注意此处要使用 flatBuilder 才能获取参数数组
                    builder = MapUtils.flatBuilder( ((ServletRequestAttributes)attributes).getRequest().getParameterMap() );
                } else {
                    builder = MapUtils.builder();
                }
                // 默认带上 deleted=false， 如果要自己控制此字段，请自定参数 deleted
                builder.put(bsProps.getDeletedFieldName(), false);
                // Entries are added as request parameters, then deleted=false, then the tenant id,
                // then paraMap, so a caller's own map comes last, e.g. passing deleted=true to see
                // deleted rows.
                SaasIdParam saasIdParam = beanMeta.getBeanClass().getAnnotation(SaasIdParam.class);
                if (saasIdParam != null) {
                    // requireSaasId is consulted only for beans marked @SaasIdParam, and the id is
                    // stored under the annotation's name, saasId by default.
                    builder.put(saasIdParam.value(), PrincipalHolder.requireSaasId());
                }
                builder.putAll(paraMap);
                return builder.build();
            }

        };
    }

    @Bean
    public SqlInterceptor dataScopeSqlInterceptor() {
        return new SqlInterceptor() {

            @Override
            public <T> SearchSql<T> intercept(SearchSql<T> searchSql, Map<String, Object> paraMap, FetchType fetchType) {

                // Beans without @DataScope pass through untouched; for annotated beans the list
                // SQL and the cluster SQL are rewritten with the same scope condition.
                DataScope dataScope = searchSql.getBeanMeta().getBeanClass().getAnnotation(DataScope.class);
                if (dataScope == null) {
                    return searchSql;
                }
                searchSql.setListSqlString( process(dataScope, searchSql.getListSqlString()) );
                searchSql.setClusterSqlString( process(dataScope, searchSql.getClusterSqlString()) );
                return searchSql;
            }

            // 用当前用户的数据权限条件替换 SQL 中的占位符
            private String process(DataScope dataScope, final String sql) {

                if (StringUtils.isBlank(sql)) {
                    return sql;
                }
                final String placeholder = dataScope.placeholder();
                // Only the first occurrence of the placeholder is replaced; blank SQL, or SQL
                // without it, is returned before any user is looked up.
                int index = sql.indexOf(placeholder);
                if (index < 0) {
                    return sql;
                }
                String preSql = sql.substring(0, index);
                String nextSql = sql.substring(index + placeholder.length());

                final Principal.User user = PrincipalHolder.requireUser();
                final Scope scope = user.requireScope();
                // With the defaults and user id 7, ONLY_SELF gives "create_by like '7:%'",
                // SELF_GROUP and SUB_GROUPS give "group_id in (" plus the scope's group ids plus
                // ")", and ALL gives null, meaning no restriction.
                final String scopeSql = switch (scope.getType()) {
                    case ONLY_SELF -> dataScope.createBy() + " " + String.format(dataScope.createByCond(), user.getId());
                    case SELF_GROUP, SUB_GROUPS -> dataScope.groupId() + " in (" + scope.getGroupIds() + ")";
                    case ALL -> null;
                };
                // For ALL the placeholder is just removed. Otherwise " and " is inserted unless
                // the preceding text already ends in where or and, ignoring case and spaces:
                // "where <ds>" becomes "where  create_by like '7:%' ", and "where a = 1 <ds>"
                // becomes "where a = 1  and create_by like '7:%' ".
                if (scopeSql == null) {
                    return preSql + nextSql;
                } else {
                    String preTrimSql = preSql.trim().toLowerCase();
                    if (preTrimSql.endsWith("where") || preTrimSql.endsWith("and")) {
                        return preSql + " " + scopeSql + " " + nextSql;
                    }
                    return preSql + " and " + scopeSql + " " + nextSql;
                }
            }

        };
    }

}
