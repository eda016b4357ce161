/*
 * Stand-in for the search-bean library (cn.bratevik.bs), which no registry serves. Written from
 * this project's callers; there is no search engine behind it.
 */
package cn.bratevik.bs.boot;

import cn.bratevik.bs.bean.InheritType;
import cn.bratevik.bs.bean.SortType;

import lombok.Getter;
import lombok.Setter;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Getter
@Setter
@ConfigurationProperties("bean-searcher")
public class BeanSearcherProperties {

    private final Sql sql = new Sql();

    @Getter
    public static class Sql {

        /**
         * bean-searcher.sql.default-mapping.*
         */
        private final DefaultMapping defaultMapping = new DefaultMapping();

        @Getter
        @Setter
        public static class DefaultMapping {
            private String tablePrefix;
            private boolean upperCase;
            private boolean underlineCase = true;
            private String[] redundantSuffixes;
            private String[] ignoreFields;
            private InheritType inheritType = InheritType.ALL;
            private SortType sortType = SortType.ALLOW_PARAM;
        }

    }

}
