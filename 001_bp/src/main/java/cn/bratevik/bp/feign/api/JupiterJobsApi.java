package cn.bratevik.bp.feign.api;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * jupiter-web-jobs 微服务请求接口
 *
 */
@FeignClient("jupiter-web-jobs")
public interface JupiterJobsApi {

    /**
     * 立即触发推送事件（测试用）
     * @param pushId 推送ID
     */
    @PostMapping("/fire/push")
    void firePushEvent(@RequestParam Long pushId);

    /**
     * 立即触发通知事件（测试用）
     * @param notifyId 通知ID
     */
    @PostMapping("/fire/notify")
    void fireNotifyEvent(@RequestParam Long notifyId);

}
