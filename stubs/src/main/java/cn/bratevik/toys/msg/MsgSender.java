/*
 * Stand-in for the web-toys library (cn.bratevik.toys), which no registry serves. Written from
 * this project's callers.
 */
package cn.bratevik.toys.msg;

public interface MsgSender {

    /**
     * Sends the template of that name to the phone, filled with the arguments.
     *
     * @return whether the message went out
     */
    boolean send(String phone, String tmplName, String... tmplArgs);

}
