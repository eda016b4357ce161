/*
 * Adds a list of DictKV entries to the inherited SaKey fields.
 */
package cn.bratevik.bp.model;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SaDict extends SaKey {
    private List<DictKV> values;
}
