/*
 * Feign client for the service registered as bp-web-jobs: each call posts a record id as a request
 * parameter to fire a push or notify event there, and nothing is returned.
 */
package cn.bratevik.bp.feign.api;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient("bp-web-jobs")
public interface BpJobsApi {

    /**
     * 触发 推送消息 事件
     */
    @PostMapping("/fire/push")
    void firePushEvent(@RequestParam Long id);

    /**
     * 触发 通知消息 事件
     */
    @PostMapping("/fire/notify")
    void fireNotifyEvent(@RequestParam Long id);

}
