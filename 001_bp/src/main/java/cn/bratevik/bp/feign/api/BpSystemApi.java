/*
 * Feign client for the bp-web-system service, covering push and notify creation, app and SaaS
 * listings, SaaS detail, OSS file deletion and dictionary values. The overloads of createPush and
 * createNotify all build a request object and end in the remote POST. When no saas id is given
 * they take it from PrincipalHolder. The publisher is the current user's idName, or "unknown" when
 * no user is bound. Non-string payloads are serialized with JsonKit. The dictionary helpers follow
 * the same pattern as BpSaasApi without an app key, all resting on the remote
 * getDictValues(String[]).
 */
package cn.bratevik.bp.feign.api;

import cn.bratevik.bp.auth.Principal;
import cn.bratevik.bp.feign.model.AppVO;
import cn.bratevik.bp.feign.model.SaasDetail;
import cn.bratevik.bp.feign.model.SaasInfo;
import cn.bratevik.bp.feign.model.SaasQuery;
import cn.bratevik.bp.feign.obj.NotifyRequest;
import cn.bratevik.bp.feign.obj.PushRequest;
import cn.bratevik.bp.interceptor.PrincipalHolder;
import cn.bratevik.bp.utils.Reflections;
import cn.bratevik.bp.utils.StringUtils;
import cn.bratevik.data.Array;
import cn.bratevik.data.Mapper;
import cn.bratevik.xjson.JsonKit;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.cloud.openfeign.SpringQueryMap;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient("bp-web-system")
public interface BpSystemApi {

    /**
     * 创建推送消息
     * @param vo 请求
     */
    @PostMapping("/push/create")
    void createPush(@RequestBody PushRequest vo);

    default void createPush(String evtType, Object msg) {
        // Takes the saas id from PrincipalHolder.requireSaasId() and then follows the same path as
        // the explicit-id overload.
        createPush(PrincipalHolder.requireSaasId(), evtType, msg);
    }
    default void createPush(int saasId, String evtType, Object msg) {
        PushRequest vo = new PushRequest();
        vo.setSaasId(saasId);
        vo.setEvtType(evtType);
        // Falls back to "unknown" when no current user is present, so pushes sent outside a user
        // context still carry a publisher.
        vo.setPublisher(PrincipalHolder.currentUser().map(Principal.User::idName).orElse("unknown"));
        // A String is sent exactly as given and is not passed through JsonKit; any other object is
        // serialized with JsonKit.toJson.
        if (msg instanceof String) {
            vo.setMessage((String) msg);
        } else {
            vo.setMessage(JsonKit.toJson(msg));
        }
        createPush(vo);
    }

    /**
     * 创建通知消息
     * @param vo 请求
     */
    @PostMapping("/notify/create")
    void createNotify(@RequestBody NotifyRequest vo);

    default void createNotify(String appKey, String targetUserNo, Object content) {
        // The single target user is wrapped in an immutable singleton list, and the saas id comes
        // from PrincipalHolder.
        createNotify(PrincipalHolder.requireSaasId(), appKey, Collections.singletonList(targetUserNo), content);
    }
    default void createNotify(int saasId, String appKey, String targetUserNo, Object content) {
        createNotify(saasId, appKey, Collections.singletonList(targetUserNo), content);
    }
    default void createNotify(String appKey, List<String> targetUserNos, Object content) {
        createNotify(PrincipalHolder.requireSaasId(), appKey, targetUserNos, content);
    }
    /**
     * Every createNotify overload ends here, which builds the NotifyRequest once and then makes
     * the remote call.
     */
    default void createNotify(int saasId, String appKey, List<String> targetUserNos, Object content) {
        NotifyRequest vo = new NotifyRequest();
        vo.setSaasId(saasId);
        vo.setAppKey(appKey);
        // Uses the same publisher rule as createPush: the current user's idName, or "unknown" when
        // there is no user.
        vo.setPublisher(PrincipalHolder.currentUser().map(Principal.User::idName).orElse("unknown"));
        vo.setTargetUserNos(targetUserNos);
        // Uses the same rule for content as push messages: strings are sent unchanged, anything
        // else is sent as JSON.
        if (content instanceof String) {
            vo.setContent((String) content);
        } else {
            vo.setContent(JsonKit.toJson(content));
        }
        createNotify(vo);
    }

    /**
     * 获取系统中的应用列表
     * @param query 查询条件
     * @return 应用列表
     */
    @GetMapping("/app/list")
    List<AppVO> getAppList(@SpringQueryMap Map<String, Object> query);

    /**
     * 获取系统中的SaaS列表
     * @param query 查询条件
     * @return SaaS列表
     */
    @GetMapping("/saas/list")
    List<SaasInfo> getSaasList(@SpringQueryMap Map<String, Object> query);

    /**
     * 获取系统中的SaaS信息
     * @return SaaS信息
     */
    @GetMapping("/saas/info")
    SaasDetail getSaasDetail(@SpringQueryMap SaasQuery query);

    /**
     * 删除OSS中的文件
     * @param urls file url list
     * @return empty means delete success
     */
    @DeleteMapping("/oss/delete")
    List<String> deleteOss(@RequestBody List<String> urls);
    /**
     * 删除OSS中的文件
     * @param url file url
     * @return true means delete success
     */
    default boolean deleteOss(String url) {
        // The remote call returns the URLs it could not delete, so this gives true only when that
        // returned list is empty.
        return deleteOss(Collections.singletonList(url)).isEmpty();
    }

    /**
     * 获取当前系统的字典值
     * @param dictKey 字典键
     * @return 字典值
     */
    default String getDictValue(String dictKey) {
        // Fetches one key through the batch endpoint; a null or empty response array gives null.
        String[] values = getDictValues(new String[]{ dictKey });
        return values != null && values.length > 0 ? values[0] : null;
    }

    default Integer getDictValueAsInt(String dictKey) {
        String value = getDictValue(dictKey);
        if (StringUtils.isBlank(value)) return null;
        // Blank gives null; text that is not an integer throws NumberFormatException.
        return Integer.parseInt(value);
    }

    default BigDecimal getDictValueAsDecimal(String dictKey) {
        String value = getDictValue(dictKey);
        if (StringUtils.isBlank(value)) return null;
        return new BigDecimal(value);
    }

    default BigDecimal getDictValueAsRate(String dictKey, int precision) {
        BigDecimal value = getDictValueAsDecimal(dictKey);
        // Divides a percentage value by 100 with precision + 2 decimals, HALF_UP; for example "5"
        // with precision 0 gives 0.05.
        return value != null ? value.divide(new BigDecimal(100), precision + 2, RoundingMode.HALF_UP) : null;
    }

    default Mapper getDictValueAsMapper(String dictKey) {
        String value = getDictValue(dictKey);
        if (StringUtils.isBlank(value)) return null;
        return JsonKit.toMapper(value);
    }

    default Array getDictValueAsArray(String dictKey) {
        String value = getDictValue(dictKey);
        if (StringUtils.isBlank(value)) return null;
        return JsonKit.toArray(value);
    }

    default <T> T getDictValueAsBean(String dictKey, Class<T> beanType) {
        String value = getDictValue(dictKey);
        if (StringUtils.isBlank(value)) return null;
        return JsonKit.toBean(beanType, value);
    }

    default <T> List<T> getDictValueAsList(String dictKey, Class<T> itemType) {
        String value = getDictValue(dictKey);
        // Returns an empty list rather than null when the value is missing or blank.
        if (StringUtils.isBlank(value)) return Collections.emptyList();
        return JsonKit.toList(itemType, value);
    }

    /**
     * 通过请求字典获取值对象
     * @param dictClass 包含字段的类
     * @param <T> 值类型
     * @return 值对象
     */
    default <T> T getDictValues(Class<T> dictClass) {
        // Field names double as dictionary keys, and the values are mapped back to the fields by
        // position.
        List<Field> fields = Reflections.getAllDeclaredFields(dictClass);
        // A class with no fields fails with IllegalArgumentException before any request is sent.
        if (fields.isEmpty()) {
            throw new IllegalArgumentException("没有属性的类：" + dictClass.getName());
        }
        String[] dictKeys = fields.stream().map(Field::getName).toArray(String[]::new);
        String[] values = getDictValues(dictKeys);
        return Reflections.newInstance(dictClass, fields, values);
    }

    /**
     * 通过请求字典获取值
     * @param dictKeys 字典键
     * @return 字典值数据
     */
    @GetMapping("/dict/values")
    String[] getDictValues(@RequestParam String[] dictKeys);

}
