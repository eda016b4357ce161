/*
 * Stand-in for the search-bean library (cn.bratevik.bs), which no registry serves. Written from
 * this project's callers; there is no search engine behind it.
 */
package cn.bratevik.bs;

/**
 * What the searcher knows of a search bean.
 */
public class BeanMeta<T> {

    private final Class<T> beanClass;

    public BeanMeta(Class<T> beanClass) {
        this.beanClass = beanClass;
    }

    public Class<T> getBeanClass() {
        return beanClass;
    }

}
