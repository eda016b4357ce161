/*
 * Wires this starter's beans into a Spring application: it imports the cache, toys, Feign and
 * bean-search configurations, binds AuditorProps and always registers ExceptionAdvice. Nested
 * configurations add parts only when their library classes are on the classpath. These are a
 * request interceptor running PrincipalInterceptor, an auditor and a BCrypt PasswordEncoder that
 * step aside when the application declares its own bean of that type, and an optimistic-lock
 * conflict handler.
 */
package cn.bratevik.bp;

import cn.bratevik.bp.audit.AuditorProps;
import cn.bratevik.bp.audit.PrincipalAuditorAware;
import cn.bratevik.bp.bs.Bs4Config;
import cn.bratevik.bp.toys.CacheConfiguration;
import cn.bratevik.bp.feign.FeignConfiguration;
import cn.bratevik.bp.interceptor.InterceptorProps;
import cn.bratevik.bp.interceptor.PrincipalInterceptor;
import cn.bratevik.bp.toys.ToysConfiguration;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.dao.OptimisticLockingFailureException;
import org.springframework.data.domain.AuditorAware;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.config.annotation.InterceptorRegistration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
@Import({ CacheConfiguration.class,
        ToysConfiguration.class,
        FeignConfiguration.class,
        Bs4Config.class })
@EnableConfigurationProperties(AuditorProps.class)
public class AutoConfiguration {

    // Loaded only in a Spring MVC application; InterceptorProps is bound here and passed to the
    // interceptor through the constructor.
    @org.springframework.context.annotation.Configuration
    @ConditionalOnClass(HandlerInterceptor.class)
    @EnableConfigurationProperties(InterceptorProps.class)
    public static class WebMvcConfiguration implements WebMvcConfigurer {

        private final InterceptorProps props;

        public WebMvcConfiguration(InterceptorProps props) {
            this.props = props;
        }

        @Override
        public void addInterceptors(InterceptorRegistry registry) {
            HandlerInterceptor interceptor = new PrincipalInterceptor(props);
            String[] excludePatterns = props.getExcludePatterns();
            InterceptorRegistration registration = registry.addInterceptor(interceptor)
                    .addPathPatterns("/**");
            if (excludePatterns != null) {
                registration.excludePathPatterns(excludePatterns);
            }
        }

    }

    // Both conditions must hold: Spring Data's AuditorAware type is present and no other
    // AuditorAware bean exists, so an auditor defined by the application replaces this one.
    @org.springframework.context.annotation.Configuration
    @ConditionalOnClass(AuditorAware.class)
    @ConditionalOnMissingBean(AuditorAware.class)
    public static class AuditorAwareConfig {

        @Bean
        public PrincipalAuditorAware auditorAware(AuditorProps auditorProps) {
            return new PrincipalAuditorAware(auditorProps);
        }

    }

    // BCrypt becomes the default encoder only when Spring Security's crypto classes are present
    // and no PasswordEncoder bean is declared elsewhere.
    @org.springframework.context.annotation.Configuration
    @ConditionalOnClass(BCryptPasswordEncoder.class)
    @ConditionalOnMissingBean(PasswordEncoder.class)
    public static class PasswordEncoderConfig {

        @Bean
        public PasswordEncoder passwordEncoder() {
            return new BCryptPasswordEncoder();
        }

    }

    // Registered without conditions, so the RespException, bind, validation and missing-element
    // handlers are active wherever this configuration loads.
    @Bean
    public ExceptionAdvice commonExceptionAdvice() {
        return new ExceptionAdvice();
    }

    // The optimistic-lock handler is kept in its own advice class so that it is only created when
    // Spring's DAO exception type is on the classpath.
    @org.springframework.context.annotation.Configuration
    @ConditionalOnClass(OptimisticLockingFailureException.class)
    public static class OptimisticLockConfig {

        @Bean
        public ExceptionAdvice.ExceptionAdviceOptimisticLock optimisticLockExceptionAdvice() {
            return new ExceptionAdvice.ExceptionAdviceOptimisticLock();
        }

    }

}
