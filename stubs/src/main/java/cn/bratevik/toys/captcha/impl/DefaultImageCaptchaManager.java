/*
 * Stand-in for the web-toys library (cn.bratevik.toys), which no registry serves. Written from
 * this project's callers.
 */
package cn.bratevik.toys.captcha.impl;

import cn.bratevik.toys.captcha.CodeGenerator;
import cn.bratevik.toys.captcha.ImageCaptchaManager;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Draws the code as plain text on a white image; no distortion.
 */
public class DefaultImageCaptchaManager extends AbstractCaptchaManager implements ImageCaptchaManager {

    @Override
    public BufferedImage genCaptcha(String captchaId) {
        CodeGenerator.Code code = newCode(captchaId);
        BufferedImage image = new BufferedImage(160, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 24));
        g.drawString(code.display(), 10, 32);
        g.dispose();
        return image;
    }

}
