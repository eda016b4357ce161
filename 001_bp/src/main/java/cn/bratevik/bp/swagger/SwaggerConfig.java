/*
 * Replaces springfox's WebMvcRequestHandlerProvider bean so Swagger can list handlers whose
 * RequestMappingInfo has only a path-patterns condition and no classic patterns condition. A
 * BeanPostProcessor reads the original provider's private handlerMappings, methodResolver and
 * contextPath by reflection and returns a FixedWebMvcRequestHandlerProvider built from them in its
 * place. That provider rebuilds the handler list, wrapping each mapping entry in a
 * FixedWebMvcRequestHandler. The handler resolves its patterns from the classic condition when
 * present, or else from the path-pattern values, and uses them for both the patterns condition and
 * the handler key.
 */
package cn.bratevik.bp.swagger;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.mvc.condition.PathPatternsRequestCondition;
import org.springframework.web.servlet.mvc.method.RequestMappingInfo;
import org.springframework.web.servlet.mvc.method.RequestMappingInfoHandlerMapping;

import springfox.documentation.RequestHandler;
import springfox.documentation.RequestHandlerKey;
import springfox.documentation.builders.BuilderDefaults;
import springfox.documentation.spi.service.contexts.Orderings;
import springfox.documentation.spring.web.WebMvcPatternsRequestConditionWrapper;
import springfox.documentation.spring.web.WebMvcRequestHandler;
import springfox.documentation.spring.web.plugins.WebMvcRequestHandlerProvider;
import springfox.documentation.spring.web.readers.operation.HandlerMethodResolver;
import springfox.documentation.spring.wrapper.PatternsRequestCondition;

@Configuration
@ConditionalOnClass(WebMvcRequestHandlerProvider.class)
public class SwaggerConfig {

    /**
     * 替换Swagger的WebMvcRequestHandlerProvider：
     * RequestMappingInfo里的PatternsRequestCondition可能是null，只有PathPatternsCondition，
     * 此时改用PathPatternsCondition的路径
     * */
    @Bean
    public BeanPostProcessor springfoxHandlerProviderBeanPostProcessor() {
        // Runs for every bean before initialization; only WebMvcRequestHandlerProvider instances
        // are swapped, and all other beans are returned unchanged.
        return new BeanPostProcessor() {
            @SuppressWarnings("unchecked")
            @Override
            public Object postProcessBeforeInitialization(Object bean, String beanName) throws BeansException {
                if (bean instanceof WebMvcRequestHandlerProvider) {
                    FixedWebMvcRequestHandlerProvider wrapper = null;
                    try {
                        // Fields are looked up on WebMvcRequestHandlerProvider.class rather than
                        // bean.getClass(), because getDeclaredField only finds fields declared by
                        // that exact class.
                        Field handlerMappings = WebMvcRequestHandlerProvider.class
                            .getDeclaredField("handlerMappings");
                        Field methodResolver = WebMvcRequestHandlerProvider.class
                            .getDeclaredField("methodResolver");
                        Field contextPath = WebMvcRequestHandlerProvider.class
                            .getDeclaredField("contextPath");
                        handlerMappings.setAccessible(true);
                        methodResolver.setAccessible(true);
                        contextPath.setAccessible(true);
                        // The three private values are read from the original bean, and only these
                        // are carried over into the replacement.
                        List<RequestMappingInfoHandlerMapping> mappingsValue = (List<RequestMappingInfoHandlerMapping>) handlerMappings.get(bean);
                        HandlerMethodResolver resolverValue = (HandlerMethodResolver) methodResolver.get(bean);
                        String contextPathValue = (String) contextPath.get(bean);
                        wrapper = new FixedWebMvcRequestHandlerProvider(resolverValue, mappingsValue, contextPathValue);
                    } catch (NoSuchFieldException | IllegalAccessException e) {
                        // A missing field or denied access aborts bean creation with
                        // IllegalStateException rather than silently keeping the original
                        // provider.
                        throw new IllegalStateException(e);
                    }
                    // Returning a different object makes Spring register the wrapper under this
                    // bean name instead of the original.
                    return wrapper;
                }
                return bean;
            }
        };
    }

    static class FixedWebMvcRequestHandlerProvider extends WebMvcRequestHandlerProvider {

        private final List<RequestMappingInfoHandlerMapping> handlerMappings;
        private final HandlerMethodResolver methodResolver;
        private final String contextPath;

        public FixedWebMvcRequestHandlerProvider(
            HandlerMethodResolver methodResolver,
            List<RequestMappingInfoHandlerMapping> handlerMappings,
            String contextPath
        ) {
            // parameter values don't matter
            super(Optional.empty(), null, null);
            // Kept in this subclass because the superclass was built with empty and null
            // arguments; the requestHandlers override below reads these copies.
            this.handlerMappings = handlerMappings;
            this.methodResolver = methodResolver;
            this.contextPath = contextPath;
        }

        @Override
        public List<RequestHandler> requestHandlers() {
            // A null mapping list becomes empty. Spring Integration's mapping is skipped by
            // comparing class names, so its class need not be on the classpath. Each mapping's
            // handler-method entries are flattened into one handler per entry and then sorted by
            // patterns condition.
            return BuilderDefaults.nullToEmptyList(handlerMappings).stream()
                .filter(requestMappingInfoHandlerMapping -> !"org.springframework.integration.http.inbound.IntegrationRequestMappingHandlerMapping".equals(requestMappingInfoHandlerMapping.getClass().getName()))
                .map(toMappingEntries())
                .flatMap(entries -> StreamSupport.stream(entries.spliterator(), false))
                .map(toRequestHandler())
                .sorted(Orderings.byPatternsCondition())
                .collect(Collectors.toList());
        }

        private Function<RequestMappingInfoHandlerMapping, Iterable<Map.Entry<RequestMappingInfo, HandlerMethod>>> toMappingEntries() {
            // Each mapping contributes its RequestMappingInfo to HandlerMethod entries, one per
            // mapped method.
            return (input) -> input.getHandlerMethods().entrySet();
        }

        private Function<Map.Entry<RequestMappingInfo, HandlerMethod>, RequestHandler> toRequestHandler() {
            // Every handler shares the same context path and method resolver; only the mapping
            // info and handler method differ per entry.
            return (input) -> new FixedWebMvcRequestHandler(
                contextPath,
                methodResolver,
                input.getKey(),
                input.getValue()
                );
        }
    }

    static class FixedWebMvcRequestHandler extends WebMvcRequestHandler {
        private final String contextPath;
        private final RequestMappingInfo requestMapping;

        public FixedWebMvcRequestHandler(
            String contextPath,
            HandlerMethodResolver methodResolver,
            RequestMappingInfo requestMapping,
            HandlerMethod handlerMethod
        ) {
            super(contextPath, methodResolver, requestMapping, handlerMethod);
            // Kept here for the getPatternsCondition and key overrides, which need the raw mapping
            // and the context path.
            this.contextPath = contextPath;
            this.requestMapping = requestMapping;
        }

        @Override
        public PatternsRequestCondition getPatternsCondition() {
            // Prefixes the resolved patterns with the context path in springfox's own
            // patterns-condition wrapper.
            return new WebMvcPatternsRequestConditionWrapper(contextPath, getWrapperPatternsCondition());
        }

        private org.springframework.web.servlet.mvc.condition.PatternsRequestCondition getWrapperPatternsCondition() {
            org.springframework.web.servlet.mvc.condition.PatternsRequestCondition patternsCondition = requestMapping.getPatternsCondition();
            // The classic patterns condition is preferred; the path-pattern values are used only
            // when it is null. For example, a mapping with only the path pattern "/user/list"
            // becomes a PatternsRequestCondition of ["/user/list"].
            if (patternsCondition != null) return patternsCondition;
            PathPatternsRequestCondition pathPatternsCondition = requestMapping.getPathPatternsCondition();
            return new org.springframework.web.servlet.mvc.condition.PatternsRequestCondition(
                pathPatternsCondition.getPatternValues().toArray(new String[0])
            );
        }

        @Override
        public RequestHandlerKey key() {
            // Uses the same resolved patterns as getPatternsCondition, so handlers that only have
            // path patterns still get keys containing their paths; methods, consumes and produces
            // come straight from the mapping.
            return new RequestHandlerKey(
                getWrapperPatternsCondition().getPatterns(),
                requestMapping.getMethodsCondition().getMethods(),
                requestMapping.getConsumesCondition().getConsumableMediaTypes(),
                requestMapping.getProducesCondition().getProducibleMediaTypes()
            );
        }
    }

}
