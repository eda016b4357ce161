/*
 * Mutable user reference for log entries holding the user id, saasId and groupId.
 */
package cn.bratevik.bp.log;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class LogUser {

    private long id;

    private int saasId;

    private int groupId;

}
