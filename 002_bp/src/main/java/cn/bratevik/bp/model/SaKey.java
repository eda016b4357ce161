/*
 * Pairs an int saasId, which is 0 when unset, with an appKey.
 */
package cn.bratevik.bp.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SaKey
{
    private int saasId;
    private String appKey;

}
