/*
 * Stand-in for the search-bean library (cn.bratevik.bs), which no registry serves. Written from
 * this project's callers; there is no search engine behind it.
 */
package cn.bratevik.bs.implement;

import cn.bratevik.bs.DbMapping;
import cn.bratevik.bs.bean.InheritType;
import cn.bratevik.bs.bean.SortType;

import java.util.Arrays;

import lombok.Getter;
import lombok.Setter;

/**
 * Default naming: the prefix and the bean's simple name without a redundant suffix, and the
 * field's name, each in underline case and upper case as set. Ignored fields, and
 * inherited fields unless the inherit type takes them, map to no column.
 */
@Getter
@Setter
public class DefaultDbMapping implements DbMapping {

    private String tablePrefix;
    private boolean upperCase;
    private boolean underlineCase = true;
    private String[] redundantSuffixes;
    private String[] ignoreFields;
    private InheritType defaultInheritType = InheritType.ALL;
    private SortType defaultSortType = SortType.ALLOW_PARAM;

    @Override
    public String toTableName(Class<?> beanClass) {
        String name = beanClass.getSimpleName();
        for (String suffix : nonNull(redundantSuffixes)) {
            if (name.endsWith(suffix) && name.length() > suffix.length()) {
                name = name.substring(0, name.length() - suffix.length());
                break;
            }
        }
        return toDbName((tablePrefix == null ? "" : tablePrefix) + name);
    }

    @Override
    public String toColumnName(BeanField field) {
        if (Arrays.asList(nonNull(ignoreFields)).contains(field.getName())) {
            return null;
        }
        if (field.isInherited() && defaultInheritType != InheritType.FIELD && defaultInheritType != InheritType.ALL) {
            return null;
        }
        return toDbName(field.getName());
    }

    private String toDbName(String name) {
        if (underlineCase) {
            name = name.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase();
        }
        return upperCase ? name.toUpperCase() : name;
    }

    private static String[] nonNull(String[] values) {
        return values == null ? new String[0] : values;
    }

}
