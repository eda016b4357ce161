/*
 * Feign client for the bp-web-saasapi service, covering dictionary lookups per app key, image and
 * message captcha checks, and user listing, saving, deleting and lookup. Most default methods sit
 * on top of the remote getDictValues(appKey, dictKeys). They fetch one key and turn its string
 * into an Integer, BigDecimal, percentage rate, Mapper, Array, bean or list through JsonKit.
 * Another fills a whole object whose field names serve as the keys. The no-argument getUserAttrs
 * reads the user id from PrincipalHolder, so it depends on a user being bound to the current call.
 */
package cn.bratevik.bp.feign.api;

import cn.bratevik.bp.feign.model.KeyUser;
import cn.bratevik.bp.feign.model.UserObj;
import cn.bratevik.bp.feign.model.UserQuery;
import cn.bratevik.bp.feign.obj.DeleteRequest;
import cn.bratevik.bp.feign.obj.UserRequest;
import cn.bratevik.bp.interceptor.PrincipalHolder;
import cn.bratevik.bp.utils.Reflections;
import cn.bratevik.bp.utils.StringUtils;
import cn.bratevik.data.Array;
import cn.bratevik.data.Mapper;
import cn.bratevik.toys.captcha.CaptchaManager;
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

@FeignClient("bp-web-saasapi")
public interface BpSaasApi {

    /**
     * 获取当前系统的字典值
     * @param dictKey 字典键
     * @return 字典值
     */
    @SuppressWarnings("ConstantConditions")
    default String getDictValue(String appKey, String dictKey) {
        // Sends a one-element key array; a null or empty response gives null, otherwise only the
        // first element is used.
        String[] values = getDictValues(appKey, new String[]{ dictKey });
        return values != null && values.length > 0 ? values[0] : null;
    }

    default Integer getDictValueAsInt(String appKey, String dictKey) {
        String value = getDictValue(appKey, dictKey);
        // A null or blank value returns null instead of failing; non-numeric text makes
        // Integer.parseInt throw NumberFormatException.
        if (StringUtils.isBlank(value)) return null;
        return Integer.parseInt(value);
    }

    default BigDecimal getDictValueAsDecimal(String appKey, String dictKey) {
        String value = getDictValue(appKey, dictKey);
        if (StringUtils.isBlank(value)) return null;
        return new BigDecimal(value);
    }

    default BigDecimal getDictValueAsRate(String appKey, String dictKey, int precision) {
        BigDecimal value = getDictValueAsDecimal(appKey, dictKey);
        // The stored value is read as a percentage and divided by 100, keeping precision + 2
        // decimals with HALF_UP; for example "12.345" with precision 2 becomes 0.12345, which
        // rounds to 0.1235.
        return value != null ? value.divide(new BigDecimal(100), precision + 2, RoundingMode.HALF_UP) : null;
    }

    default Mapper getDictValueAsMapper(String appKey, String dictKey) {
        String value = getDictValue(appKey, dictKey);
        if (StringUtils.isBlank(value)) return null;
        return JsonKit.toMapper(value);
    }

    default Array getDictValueAsArray(String appKey, String dictKey) {
        String value = getDictValue(appKey, dictKey);
        if (StringUtils.isBlank(value)) return null;
        return JsonKit.toArray(value);
    }

    default <T> T getDictValueAsBean(String appKey, String dictKey, Class<T> beanType) {
        String value = getDictValue(appKey, dictKey);
        if (StringUtils.isBlank(value)) return null;
        return JsonKit.toBean(beanType, value);
    }

    default <T> List<T> getDictValueAsList(String appKey, String dictKey, Class<T> itemType) {
        String value = getDictValue(appKey, dictKey);
        // Unlike the other converters, a blank value gives an empty list rather than null, so
        // callers can iterate without a null check.
        if (StringUtils.isBlank(value)) return Collections.emptyList();
        return JsonKit.toList(itemType, value);
    }

    /**
     * 通过请求字典获取值对象
     * @param appKey 应用ID
     * @param dictClass 包含字段的类
     * @param <T> 值类型
     * @return 值对象
     */
    default <T> T getDictValues(String appKey, Class<T> dictClass) {
        // The field names of dictClass become the dictionary keys, in field order, and the values
        // returned in that order are handed back with the same field list, so keys and values
        // match by position.
        List<Field> fields = Reflections.getAllDeclaredFields(dictClass);
        // A class with no fields is rejected with IllegalArgumentException before any remote call
        // is made.
        if (fields.isEmpty()) {
            throw new IllegalArgumentException("没有属性的类：" + dictClass.getName());
        }
        String[] dictKeys = fields.stream().map(Field::getName).toArray(String[]::new);
        String[] values = getDictValues(appKey, dictKeys);
        return Reflections.newInstance(dictClass, fields, values);
    }

    /**
     * 通过请求字典获取值
     *
     * @param appKey   appKey
     * @param dictKeys 字典键
     * @return 字典值数据
     */
    @GetMapping("/saas/app/dict/values")
    String[] getDictValues(@RequestParam String appKey, @RequestParam String[] dictKeys);

    /**
     * 图形验证码校验
     * @param token 验证码token
     * @param code 验证码
     * @return 执行结果
     */
    @GetMapping("/captcha/image/check")
    CaptchaManager.VerifyResult checkImageCaptcha(@RequestParam String token, @RequestParam String code);

    /**
     * 短信、邮箱验证码校验
     * @param token 验证码token
     * @param code 验证码
     * @return 执行结果
     */
    @GetMapping("/captcha/msg/check")
    CaptchaManager.VerifyResult checkMsgCaptcha(@RequestParam String token, @RequestParam String code);

    /**
     * 获取系统中的用户列表
     * @param query 查询条件
     * @return 用户列表
     */
    @GetMapping("/user/list")
    List<UserObj> getUserList(@SpringQueryMap Map<String, Object> query);

    /**
     * 保存用户基本信息
     * @param request 用户相关信息
     * @return 创建的用户编号
     */
    @PostMapping("/user/api/save")
    String saveUser(@RequestBody UserRequest request);

    /**
     * 删除用户
     * @param request 用户删除请求
     * @return 执行结果
     */
    @DeleteMapping("/user/api/delete")
    boolean deleteUser(@RequestBody DeleteRequest request);

    /**
     * 根据唯一键查找用户
     * @param key 唯一键
     * @return 用户列表
     */
    @GetMapping("/user/keylist")
    List<KeyUser> getKeyUsers(@RequestParam String key);

    /**
     * 根据唯一键精确查找用户
     * @param key 唯一键
     * @return 用户信息
     */
    @GetMapping("/user/keyuser")
    KeyUser getKeyUser(@RequestParam String key);

    /**
     * 查询用户的扩展属性
     * @param query 用户查询条件
     * @return 用户扩展属性
     */
    @GetMapping("/user/attrs")
    Map<String, String> getUserAttrs(@SpringQueryMap UserQuery query);

    /**
     * 查询当前用户的扩展属性
     * @return 用户扩展属性
     */
    default Map<String, String> getUserAttrs() {
        // Wraps the current user's id in a UserQuery and delegates to the remote
        // getUserAttrs(UserQuery) endpoint.
        return getUserAttrs(UserQuery.of(PrincipalHolder.requireUserId()));
    }

}
