/*
 * Holds bean-searcher.params.filter.deleted-field-name, the parameter the search ParamFilter sets
 * to false by default; "deleted" unless configured.
 */
package cn.bratevik.bp.bs;

import lombok.Getter;
import lombok.Setter;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.cloud.context.config.annotation.RefreshScope;

@Getter
@Setter
@RefreshScope
@ConfigurationProperties(prefix = "bean-searcher.params.filter")
public class BsProps {

    private String deletedFieldName = "deleted";

}
