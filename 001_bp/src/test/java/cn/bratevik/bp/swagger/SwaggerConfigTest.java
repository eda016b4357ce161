/*
 * Starts a minimal Boot context with one REST controller and a provider bean built the springfox
 * way, then checks the injected provider and its request handlers. The bean method returns a plain
 * WebMvcRequestHandlerProvider, so the type assertion checks that the context ends up with
 * SwaggerConfig's fixed subclass. It also checks that handlers come out sorted by path and that
 * each handler keeps its own path patterns and key.
 */
package cn.bratevik.bp.swagger;

import com.fasterxml.classmate.TypeResolver;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.mvc.method.RequestMappingInfoHandlerMapping;

import springfox.documentation.RequestHandler;
import springfox.documentation.spring.web.plugins.WebMvcRequestHandlerProvider;
import springfox.documentation.spring.web.readers.operation.HandlerMethodResolver;

import static org.junit.jupiter.api.Assertions.*;

/**
 * springfox 自己的配置在 Boot 3 上起不来，这里按 springfox 的方式自己创建 WebMvcRequestHandlerProvider
 */
@SpringBootTest(classes = SwaggerConfigTest.App.class)
class SwaggerConfigTest {

    @Configuration
    @EnableAutoConfiguration
    @Import(Api.class)
    static class App {

        /**
         * Built with no servlet context and a fresh TypeResolver, over every
         * RequestMappingInfoHandlerMapping in the context.
         */
        @Bean
        WebMvcRequestHandlerProvider webMvcRequestHandlerProvider(List<RequestMappingInfoHandlerMapping> handlerMappings) {
            return new WebMvcRequestHandlerProvider(Optional.empty(), new HandlerMethodResolver(new TypeResolver()), handlerMappings);
        }

    }

    /**
     * One handler with a single path and one with two paths, so the test can tell whether handlers
     * keep distinct patterns and keys.
     */
    @RestController
    static class Api {

        @GetMapping("/user/list")
        void list() {
        }

        @PostMapping({ "/user/save", "/user/add" })
        void save() {
        }

    }

    @Autowired
    WebMvcRequestHandlerProvider provider;

    @Test
    void handlersCarryTheirPatterns() {
        assertInstanceOf(SwaggerConfig.FixedWebMvcRequestHandlerProvider.class, provider);
        // Keeps only the two test handlers by method name, dropping any other handlers the
        // auto-configured context registers.
        List<RequestHandler> handlers = provider.requestHandlers().stream()
                .filter(h -> h.getName().equals("list") || h.getName().equals("save")).collect(Collectors.toList());
        // 按路径排序："/user/add" 在 "/user/list" 之前
        assertEquals(List.of("save", "list"), handlers.stream().map(RequestHandler::getName).collect(Collectors.toList()));
        // The two-path handler's key holds both mappings, the other handler's patterns hold only
        // its own path, and the two keys differ.
        assertEquals(Set.of("/user/save", "/user/add"), handlers.get(0).key().getPathMappings());
        assertEquals(Set.of("/user/list"), handlers.get(1).getPatternsCondition().getPatterns());
        assertNotEquals(handlers.get(0).key(), handlers.get(1).key());
    }

}
