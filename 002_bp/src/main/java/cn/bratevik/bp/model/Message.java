/*
 * Event record holding a type, message text and a long event time.
 */
package cn.bratevik.bp.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Message {
    private String evtType;
    private String message;
    private long evtTime;
}
