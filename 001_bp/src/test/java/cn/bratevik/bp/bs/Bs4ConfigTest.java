/*
 * Checks three Bean Searcher extensions the library auto-configures. The parameter filter merges
 * request parameters and adds SaaS and deletion defaults. The data-scope SQL interceptor fills a
 * <ds> placeholder from the current user's scope. The JPA-based DB mapping names tables and
 * columns. Tests bind a principal or request to the current thread, and clear undoes both after
 * every test.
 */
package cn.bratevik.bp.bs;

import cn.bratevik.bp.RespException;
import cn.bratevik.bp.auth.Principal;
import cn.bratevik.bp.auth.Scope;
import cn.bratevik.bp.enums.UserType;
import cn.bratevik.bp.feign.model.AppVO;
import cn.bratevik.bp.feign.model.KeyUser;
import cn.bratevik.bp.interceptor.PrincipalHolder;
import cn.bratevik.bs.BeanMeta;
import cn.bratevik.bs.DbMapping;
import cn.bratevik.bs.ParamFilter;
import cn.bratevik.bs.SearchSql;
import cn.bratevik.bs.SqlInterceptor;
import cn.bratevik.bs.param.FetchType;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Table;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Configuration;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import static org.junit.jupiter.api.Assertions.*;

/**
 * These set the deletion field name, and the default mapping's prefix, upper-casing, stripped VO
 * suffix and ignored field that jpaDbMapping checks.
 */
@SpringBootTest(classes = Bs4ConfigTest.App.class, properties = {
        "bean-searcher.params.filter.deleted-field-name=removed",
        "bean-searcher.sql.default-mapping.table-prefix=t_",
        "bean-searcher.sql.default-mapping.upper-case=true",
        "bean-searcher.sql.default-mapping.redundant-suffixes=VO",
        "bean-searcher.sql.default-mapping.ignore-fields=secret" })
class Bs4ConfigTest {

    @Configuration
    @EnableAutoConfiguration
    static class App {
    }

    @Autowired
    ParamFilter myParamFilter;
    @Autowired
    SqlInterceptor dataScopeSqlInterceptor;
    @Autowired
    DbMapping bsJpaDbMapping;

    @AfterEach
    void clear() {
        // Both holders are thread-bound, so without this a principal or request from one test
        // would leak into the next.
        PrincipalHolder.clear();
        RequestContextHolder.resetRequestAttributes();
    }

    @Test
    void paramFilter() {
        PrincipalHolder.setIfAbsent(new Principal(3, null));
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addParameter("a", "1");
        // A parameter given twice stays a String array after filtering.
        request.addParameter("tags", "x", "y");
        // The filter returns removed as false here despite the request's true.
        request.addParameter("removed", "true");
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));

        Map<String, Object> params = myParamFilter.doFilter(new BeanMeta<>(KeyUser.class), Map.of("b", 2));
        assertEquals("1", params.get("a"));
        assertArrayEquals(new String[]{ "x", "y" }, (String[]) params.get("tags"));
        assertEquals(false, params.get("removed"));
        assertEquals(3, params.get("saasId"));
        assertEquals(2, params.get("b"));

        // The IGNORE_REQUEST_PARAMS key drops the request's parameters, while the removed and
        // saasId values given by the caller are kept.
        params = myParamFilter.doFilter(new BeanMeta<>(AppVO.class), Map.of("removed", true, "saasId", 9, "IGNORE_REQUEST_PARAMS", 1));
        assertNull(params.get("a"));
        assertEquals(true, params.get("removed"));
        assertEquals(9, params.get("saasId"));

        RequestContextHolder.resetRequestAttributes();
        // Without a request only removed=false is added; AppVO gets no saasId even though SaaS 3
        // is still bound, unlike KeyUser above.
        params = myParamFilter.doFilter(new BeanMeta<>(AppVO.class), Map.of());
        assertEquals(Map.of("removed", false), params);
    }

    @DataScope
    static class Scoped {
    }

    // <ds> marks where the scope condition goes: after an existing condition it is joined with
    // and, at the start of the where clause it comes first.
    static final String LIST = "select * from t where a = 1 <ds>";
    static final String CLUSTER = "select count(*) from t where <ds> and b = 2";

    // Rebinds a principal of SaaS 1 and user 42 with the given scope, then returns the list and
    // count SQL with whitespace collapsed so layout does not affect comparisons.
    String[] intercept(Class<?> beanClass, Scope scope) {
        PrincipalHolder.clear();
        PrincipalHolder.setIfAbsent(new Principal(1, new Principal.User(42, "n", 1, scope, "bob", UserType.NORMAL, List.of(), Map.of())));
        SearchSql<?> sql = new SearchSql<>(new BeanMeta<>(beanClass));
        sql.setListSqlString(LIST);
        sql.setClusterSqlString(CLUSTER);
        sql = dataScopeSqlInterceptor.intercept(sql, Map.of(), FetchType.ALL);
        return new String[]{ sql.getListSqlString().replaceAll("\\s+", " ").trim(), sql.getClusterSqlString().replaceAll("\\s+", " ").trim() };
    }

    @Test
    void dataScope() {
        // ONLY_SELF becomes a create_by prefix match on user 42, SUB_GROUPS becomes an in-list
        // from the scope's value, and ALL just removes the placeholder.
        assertArrayEquals(new String[]{ "select * from t where a = 1 and create_by like '42:%'", "select count(*) from t where create_by like '42:%' and b = 2" },
                intercept(Scoped.class, new Scope(Scope.Type.ONLY_SELF, null)));
        assertArrayEquals(new String[]{ "select * from t where a = 1 and group_id in (1,2)", "select count(*) from t where group_id in (1,2) and b = 2" },
                intercept(Scoped.class, new Scope(Scope.Type.SUB_GROUPS, "1,2")));
        assertEquals("select * from t where a = 1", intercept(Scoped.class, new Scope(Scope.Type.ALL, null))[0]);
        // A class without @DataScope passes unchanged even with no scope, while a scoped class
        // with none fails with Scope is NULL.
        assertEquals(LIST, intercept(AppVO.class, null)[0]);
        assertEquals("Scope is NULL", assertThrows(RespException.class, () -> intercept(Scoped.class, null)).getMessage());

        // With no principal bound, SQL without the placeholder passes, but SQL with it throws.
        PrincipalHolder.clear();
        SearchSql<Scoped> sql = new SearchSql<>(new BeanMeta<>(Scoped.class));
        sql.setListSqlString("select 1");
        assertEquals("select 1", dataScopeSqlInterceptor.intercept(sql, Map.of(), FetchType.LIST).getListSqlString());
        sql.setListSqlString(LIST);
        assertThrows(RespException.class, () -> dataScopeSqlInterceptor.intercept(sql, Map.of(), FetchType.LIST));
    }

    // @Table's name beats the entity name and @Column's name beats the default mapping; a bare
    // @Column falls back to that mapping.
    @Table(name = "tbl")
    @Entity(name = "ent")
    static class Named {
        @Column(name = "col")
        String x;
        @Column
        String createdAt;
        String secret;
    }

    // An empty @Table name falls back to the entity name.
    @Table
    @Entity(name = "ent")
    static class EntityOnly {
    }

    // With no names given, OrderItemVO loses its VO suffix, becomes ORDER_ITEM in upper case and
    // gets the upper-cased t_ prefix: T_ORDER_ITEM.
    @Entity
    static class OrderItemVO {
    }

    @Test
    void jpaDbMapping() throws Exception {
        assertEquals("tbl", bsJpaDbMapping.toTableName(Named.class));
        assertEquals("ent", bsJpaDbMapping.toTableName(EntityOnly.class));
        assertEquals("T_ORDER_ITEM", bsJpaDbMapping.toTableName(OrderItemVO.class));
        assertEquals("col", column("x"));
        assertEquals("CREATED_AT", column("createdAt"));
        // secret is listed in ignore-fields, so it maps to no column.
        assertNull(column("secret"));
    }

    String column(String name) throws Exception {
        return bsJpaDbMapping.toColumnName(new DbMapping.BeanField(Named.class, Named.class.getDeclaredField(name)));
    }

}
