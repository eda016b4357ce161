/*
 * Auto-configures a Redis-backed CacheService after Spring Boot's Redis setup, and only when both
 * the CacheService and StringRedisTemplate classes are on the classpath. A CacheService bean
 * defined by the application takes precedence over this one.
 */
package cn.bratevik.bp.toys;

import cn.bratevik.toys.cache.CacheService;
import cn.bratevik.toys.cache.RedisTemplateCacheService;

import java.util.Objects;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.data.redis.RedisAutoConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * 缓存自动装配
 */
@Configuration
@AutoConfigureAfter(RedisAutoConfiguration.class)
@ConditionalOnClass({CacheService.class, StringRedisTemplate.class})
public class CacheConfiguration {

    @Bean
    @ConditionalOnMissingBean(CacheService.class)
    public CacheService cacheService(ObjectProvider<StringRedisTemplate> redisTemplate) {
        // getIfAvailable returns null when no StringRedisTemplate bean exists, so requireNonNull
        // fails startup at this point rather than building a cache without a template.
        return new RedisTemplateCacheService(Objects.requireNonNull(redisTemplate.getIfAvailable()));
    }

}
