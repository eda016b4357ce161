/*
 * Mutable log entry that ties a text line to an app id and a LogUser.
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
public class LogObject {

    private int appId;

    private LogUser user;

    private String logText;

}
