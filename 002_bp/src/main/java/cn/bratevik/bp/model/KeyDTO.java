/*
 * Bundles a user's key, an integer flow scale and a notify URL, built empty or fully populated.
 */
package cn.bratevik.bp.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor @AllArgsConstructor
public class KeyDTO
{
    private String userKey;
    private int flowScale;
    private String notifyUrl;
}
