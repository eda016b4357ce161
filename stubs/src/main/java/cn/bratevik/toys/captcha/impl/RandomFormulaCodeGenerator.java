/*
 * Stand-in for the web-toys library (cn.bratevik.toys), which no registry serves. Written from
 * this project's callers.
 */
package cn.bratevik.toys.captcha.impl;

import cn.bratevik.toys.captcha.CodeGenerator;

/**
 * A sum, difference or product of two numbers under 10, e.g. "7 - 3 = ?", answered "4".
 */
public class RandomFormulaCodeGenerator implements CodeGenerator {

    @Override
    public Code generate() {
        int a = RandomCharCodeGenerator.RANDOM.nextInt(10);
        int b = RandomCharCodeGenerator.RANDOM.nextInt(10);
        switch (RandomCharCodeGenerator.RANDOM.nextInt(3)) {
            case 0:
                return new Code(a + " + " + b + " = ?", String.valueOf(a + b));
            case 1:
                return new Code(Math.max(a, b) + " - " + Math.min(a, b) + " = ?", String.valueOf(Math.abs(a - b)));
            default:
                return new Code(a + " x " + b + " = ?", String.valueOf(a * b));
        }
    }

}
