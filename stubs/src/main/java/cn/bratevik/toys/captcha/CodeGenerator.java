/*
 * Stand-in for the web-toys library (cn.bratevik.toys), which no registry serves. Written from
 * this project's callers.
 */
package cn.bratevik.toys.captcha;

public interface CodeGenerator {

    Code generate();

    /**
     * What is shown to the user, and the answer expected back.
     */
    record Code(String display, String answer) {
    }

}
