/*
 * Stand-in for the web-toys library (cn.bratevik.toys), which no registry serves. Written from
 * this project's callers.
 */
package cn.bratevik.toys.captcha.impl;

import cn.bratevik.toys.captcha.CodeGenerator;

import java.security.SecureRandom;
import java.util.Random;

/**
 * Random letters and digits, without the look-alikes 0, O, 1, I and L.
 */
public class RandomCharCodeGenerator implements CodeGenerator {

    static final Random RANDOM = new SecureRandom();

    private final int length;
    private final String chars;

    public RandomCharCodeGenerator(int length) {
        this(length, "23456789ABCDEFGHJKMNPQRSTUVWXYZ");
    }

    protected RandomCharCodeGenerator(int length, String chars) {
        this.length = length;
        this.chars = chars;
    }

    @Override
    public Code generate() {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return new Code(sb.toString(), sb.toString());
    }

}
