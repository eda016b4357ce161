/*
 * Stand-in for the search-bean library (cn.bratevik.bs), which no registry serves. Written from
 * this project's callers; there is no search engine behind it.
 */
package cn.bratevik.bs.boot;

import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.context.properties.EnableConfigurationProperties;

/**
 * The searcher's Boot wiring: registers its properties before the bp auto-configuration, whose
 * JPA mapping waits for them.
 */
@AutoConfiguration(beforeName = "cn.bratevik.bp.AutoConfiguration")
@EnableConfigurationProperties(BeanSearcherProperties.class)
public class BeanSearcherAutoConfiguration {
}
