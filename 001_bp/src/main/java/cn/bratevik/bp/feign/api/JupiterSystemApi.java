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

/**
 * jupiter-web-system 微服务请求接口
 *
 */
@FeignClient("jupiter-web-system")
public interface JupiterSystemApi {

    /**
     * 创建推送消息
     * @param req 消息
     */
    @PostMapping("/push/create")
    void createPush(@RequestBody PushRequest req);

    /**
     * 创建推送消息
     * @param evtType 事件类型
     * @param msg 消息（String 则直接用，否则转 Json 再用）
     */
    default void createPush(String evtType, Object msg) {
        // The publishing saasId is taken from the current principal.
        createPush(PrincipalHolder.requireSaasId(), evtType, msg);
    }

    /**
     * 创建推送消息
     * @param evtType 事件类型
     * @param msg 消息（String 则直接用，否则转 Json 再用）
     * @param saasId 指定发布方 saasId
     */
    default void createPush(int saasId, String evtType, Object msg) {
        PushRequest req = new PushRequest();
        req.setSaasId(saasId);
        req.setEvtType(evtType);
        // Publisher falls back to "unknown" when no user is bound to the current thread.
        req.setPublisher(PrincipalHolder.currentUser().map(Principal.User::idName).orElse("unknown"));
        // Strings are sent as they are so they are not quoted a second time as JSON. Any other
        // object is serialized with JsonKit.
        if (msg instanceof String) {
            req.setMessage((String) msg);
        } else {
            req.setMessage(JsonKit.toJson(msg));
        }
        createPush(req);
    }

    /**
     * 创建通知消息
     * @param req 消息
     */
    @PostMapping("/notify/create")
    void createNotify(@RequestBody NotifyRequest req);

    /**
     * 创建通知消息
     * @param appKey 应用 appKey
     * @param targetUserNo 接收者 userNo
     * @param content 消息（String 則直接用，否則转 Json 再用）
     */
    default void createNotify(String appKey, String targetUserNo, Object content) {
        // The single recipient is wrapped in a one-element list, and the saasId comes from the
        // current principal.
        createNotify(PrincipalHolder.requireSaasId(), appKey, Collections.singletonList(targetUserNo), content);
    }

    /**
     * 创建通知消息
     * @param saasId 指定发布方 saasId
     * @param appKey 应用 appKey
     * @param targetUserNo 接收者 userNo
     * @param content 消息（String 則直接用，否則转 Json 再用）
     */
    default void createNotify(int saasId, String appKey, String targetUserNo, Object content) {
        // The single recipient is wrapped in a one-element list so this delegates to the
        // group-send overload.
        createNotify(saasId, appKey, Collections.singletonList(targetUserNo), content);
    }

    /**
     * 创建群发通知消息
     * @param appKey 应用 appKey
     * @param targetUserNos 接收者 userNo列表
     * @param content 消息（String 則直接用，否則转 Json 再用）
     */
    default void createNotify(String appKey, List<String> targetUserNos, Object content) {
        // The publishing saasId is taken from the current principal.
        createNotify(PrincipalHolder.requireSaasId(), appKey, targetUserNos, content);
    }

    /**
     * 创建群发通知消息
     * @param saasId 发布方 saasId
     * @param appKey 应用 appKey
     * @param targetUserNos 接收者 userNo列表
     * @param content 消息（String 則直接用，否則转 Json 再用）
     */
    default void createNotify(int saasId, String appKey, List<String> targetUserNos, Object content) {
        NotifyRequest req = new NotifyRequest();
        req.setSaasId(saasId);
        req.setAppKey(appKey);
        // Publisher falls back to "unknown" when no user is bound to the current thread.
        req.setPublisher(PrincipalHolder.currentUser().map(Principal.User::idName).orElse("unknown"));
        req.setTargetUserNos(targetUserNos);
        // Strings are used as they are. Any other content is serialized to JSON.
        if (content instanceof String) {
            req.setContent((String) content);
        } else {
            req.setContent(JsonKit.toJson(content));
        }
        createNotify(req);
    }

    /**
     * 查询应用列表
     * @param condition 查询条件
     * @return 应用列表
     */
    @GetMapping("/app/list")
    List<AppVO> getAppList(@SpringQueryMap Map<String, Object> condition);

    /**
     * 查询 SaaS 列表
     * @param condition 查询条件
     * @return 列表
     */
    @GetMapping("/saas/list")
    List<SaasInfo> getSaasList(@SpringQueryMap Map<String, Object> condition);

    /**
     * 查询单个 SaaS 的详情
     * @param query 查询参数
     * @return 详情
     */
    @GetMapping("/saas/info")
    SaasDetail getSaasDetail(@SpringQueryMap SaasQuery query);

    /**
     * 根据 URL 删除对应 OSS 资源
     * @param urls 文件完整 URL
     * @return 删除失败的 URL
     */
    @DeleteMapping("/oss/delete")
    List<String> deleteOss(@RequestBody List<String> urls);

    /**
     * 根据 URL 删除对应 OSS 资源
     * @param url 文件完整 URL
     * @return 是否删除成功
     */
    default boolean deleteOss(String url) {
        // The server returns the URLs it failed to delete, so success means that list is empty.
        return deleteOss(Collections.singletonList(url)).isEmpty();
    }

    /**
     * 根据参数键获取参数值列表
     * @param dictKeys 字典键列表
     * @return 字典的值
     */
    @GetMapping("/dict/values")
    String[] getDictValues(@RequestParam String[] dictKeys);

    /**
     * 根据参数键获取参数值
     * @param dictKey 字典键
     * @return 字典的值
     */
    default String getDictValue(String dictKey) {
        // Sends the single key as a one-element array and takes the first value. A null or empty
        // response gives null.
        String[] dictValues = getDictValues(new String[]{ dictKey });
        return dictValues == null || dictValues.length <= 0 ? null : dictValues[0];
    }

    /**
     * 根据系统字典键获取字典值，并解析为 int 值
     *
     * @param dictKey 字典键
     * @return Integer 值
     */
    default Integer getDictValueAsInt(String dictKey) {
       String value = getDictValue(dictKey);
       // A blank value gives null. A non-blank, non-numeric value throws NumberFormatException.
       return StringUtils.isBlank(value) ? null : Integer.parseInt(value);
    }

    /**
     * 根据系统字典键获取字典值，并解析为 BigDecimal 值
     *
     * @param dictKey 字典键
     * @return BigDecimal 值
     */
    default BigDecimal getDictValueAsDecimal(String dictKey) {
        String value = getDictValue(dictKey);
        // A blank value gives null. A malformed number throws NumberFormatException.
        return StringUtils.isBlank(value) ? null : new BigDecimal(value);
    }

    /**
     * 根据系统字典键获取字典值，并解析为 BigDecimal 值
     *
     * @param dictKey    字典键
     * @param precision 精度
     * @return BigDecimal 值
     */
    default BigDecimal getDictValueAsRate(String dictKey, int precision) {
        BigDecimal value = getDictValueAsDecimal(dictKey);
        // The stored value is a percentage. Dividing by 100 adds two decimal places to the
        // requested precision. For example, "5" with precision 1 gives 0.050 (scale 3, HALF_UP).
        return value == null ? null : value.divide(new BigDecimal(100), precision + 2, RoundingMode.HALF_UP);
    }

    /**
     * 根据系统字典键获取字典值，并解析为 Mapper 对象
     *
     * @param dictKey 字典键
     * @return Mapper 对象
     */
    default Mapper getDictValueAsMapper(String dictKey) {
        String value = getDictValue(dictKey);
        // A blank value gives null, not an empty Mapper.
        return StringUtils.isBlank(value) ? null : JsonKit.toMapper(value);
    }

    /**
     * 根据系统字典键获取字典值，并解析为 Array 对象
     *
     * @param dictKey 字典键
     * @return Array 对象
     */
    default Array getDictValueAsArray(String dictKey) {
        String value = getDictValue(dictKey);
        // A blank value gives null, not an empty Array.
        return StringUtils.isBlank(value) ? null : JsonKit.toArray(value);
    }

    /**
     * 根据系统字典键获取字典值，并解析为 Bean 对象
     *
     * @param dictKey 字典键
     * @param beanType Bean 的类型
     * @param <T> Bean 类型
     * @return Bean 对象
     */
    default <T> T getDictValueAsBean(String dictKey, Class<T> beanType) {
        String value = getDictValue(dictKey);
        return StringUtils.isBlank(value) ? null : JsonKit.toBean(beanType, value);
    }

    /**
     * 根据系统字典键获取字典值，并解析为 List 对象
     *
     * @param dictKey 字典键
     * @param itemType List 元素的类型
     * @param <T> List 元素的类型
     * @return List 对象
     */
    default <T> List<T> getDictValueAsList(String dictKey, Class<T> itemType) {
        String value = getDictValue(dictKey);
        // Unlike the other helpers, a blank value gives an empty list rather than null.
        return StringUtils.isBlank(value) ? Collections.emptyList() : JsonKit.toList(itemType, value);
    }

    /**
     * 获取多个字典的值，并将其注入到类型为 dictClass 的类中（仅支持 String 类型）
     * @param dictClass 字典类
     * @param <T> dictClass 的类型
     * @return T 的实例对象
     */
    default <T> T getDictValues(Class<T> dictClass) {
        // Field names become the dictionary keys. A class without fields is rejected before any
        // remote call.
        List<Field> fields = Reflections.getAllDeclaredFields(dictClass);
        if (fields.isEmpty()) {
            throw new IllegalArgumentException("没有属性的类：" + dictClass.getName());
        }
        String[] dictKeys = fields.stream().map(Field::getName).toArray(String[]::new);
        // Values come back by position, matching the order of dictKeys and of fields passed to
        // newInstance.
        String[] dictValues = getDictValues(dictKeys);
        return Reflections.newInstance(dictClass, fields, dictValues);
    }

}
