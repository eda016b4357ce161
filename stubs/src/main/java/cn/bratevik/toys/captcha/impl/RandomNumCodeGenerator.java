/*
 * Stand-in for the web-toys library (cn.bratevik.toys), which no registry serves. Written from
 * this project's callers.
 */
package cn.bratevik.toys.captcha.impl;

public class RandomNumCodeGenerator extends RandomCharCodeGenerator {

    public RandomNumCodeGenerator(int length) {
        super(length, "0123456789");
    }

}
