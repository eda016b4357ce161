package cn.bratevik.bp.toys;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * web-toys 自动装配
 */
@Configuration
@Import(CaptchaConfiguration.class)
public class ToysConfiguration {

}
