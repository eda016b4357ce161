/*
 * Declares a Feign client for the bp-web-jobs service that posts an event id as a request
 * parameter to fire push or notify events.
 */
package cn.bratevik.bp.feign.api;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient("bp-web-jobs")
public interface BaseProJobsApi {

    @PostMapping("/fire/push")
    void firePushEvent(@RequestParam Long id);

    @PostMapping("/fire/notify")
    void fireNotifyEvent(@RequestParam Long id);
}
