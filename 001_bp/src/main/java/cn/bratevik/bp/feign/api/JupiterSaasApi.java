package cn.bratevik.bp.feign.api;

import cn.bratevik.bp.feign.model.KeyUser;
import cn.bratevik.bp.feign.model.UserObj;
import cn.bratevik.bp.feign.model.UserQuery;
import cn.bratevik.bp.feign.obj.DeleteRequest;
import cn.bratevik.bp.feign.obj.UserRequest;
import cn.bratevik.bp.interceptor.PrincipalHolder;
import cn.bratevik.bp.model.CheckResult;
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

/**
 * jupiter-web-saasapi 微服务请求接口
 *
 */
@FeignClient("jupiter-web-saasapi")
public interface JupiterSaasApi {

    /**
     * 根据参数键获取参数值列表
     * @param appKey APP KEY
     * @param dictKeys 字典键列表
     * @return 字典的值
     */
    @GetMapping("/saas/app/dict/values")
    String[] getDictValues(@RequestParam String appKey, @RequestParam String[] dictKeys);

    /**
     * 根据参数键获取参数值
     * @param appKey APP KEY
     * @param dictKey 字典键
     * @return 字典的值
     */
    default String getDictValue(String appKey, String dictKey) {
        // Sends the single key as a one-element array and takes the first value. A null or empty
        // response gives null.
        String[] dictValues = getDictValues(appKey, new String[]{ dictKey });
        return dictValues == null || dictValues.length <= 0 ? null : dictValues[0];
    }

    /**
     * 根据系统字典键获取字典值，并解析为 int 值
     *
     * @param appKey  APP KEY
     * @param dictKey 字典键
     * @return Integer 值
     */
    default Integer getDictValueAsInt(String appKey, String dictKey) {
        String value = getDictValue(appKey, dictKey);
        // A blank value gives null. A non-blank, non-numeric value throws NumberFormatException.
        return StringUtils.isBlank(value) ? null : Integer.parseInt(value);
    }

    /**
     * 根据系统字典键获取字典值，并解析为 BigDecimal 值
     *
     * @param appKey  APP KEY
     * @param dictKey 字典键
     * @return BigDecimal 值
     */
    default BigDecimal getDictValueAsDecimal(String appKey, String dictKey) {
        String value = getDictValue(appKey, dictKey);
        // A blank value gives null. A malformed number throws NumberFormatException.
        return StringUtils.isBlank(value) ? null : new BigDecimal(value);
    }

    /**
     * 根据系统字典键获取字典值，并解析为 BigDecimal 值
     *
     * @param appKey  APP KEY
     * @param dictKey    字典键
     * @param precision 精度
     * @return BigDecimal 值
     */
    default BigDecimal getDictValueAsRate(String appKey, String dictKey, int precision) {
        BigDecimal value = getDictValueAsDecimal(appKey, dictKey);
        // The stored value is a percentage. Dividing by 100 moves two decimal places, so the scale
        // is precision + 2. For example, "12.345" with precision 2 gives 0.1235 (HALF_UP at scale
        // 4).
        return value == null ? null : value.divide(new BigDecimal(100), precision + 2, RoundingMode.HALF_UP);
    }

    /**
     * 根据系统字典键获取字典值，并解析为 Mapper 对象
     *
     * @param appKey  APP KEY
     * @param dictKey 字典键
     * @return Mapper 对象
     */
    default Mapper getDictValueAsMapper(String appKey, String dictKey) {
        String value = getDictValue(appKey, dictKey);
        // A blank value gives null, not an empty Mapper.
        return StringUtils.isBlank(value) ? null : JsonKit.toMapper(value);
    }

    /**
     * 根据系统字典键获取字典值，并解析为 Array 对象
     *
     * @param appKey  APP KEY
     * @param dictKey 字典键
     * @return Array 对象
     */
    default Array getDictValueAsArray(String appKey, String dictKey) {
        String value = getDictValue(appKey, dictKey);
        return StringUtils.isBlank(value) ? null : JsonKit.toArray(value);
    }

    /**
     * 根据系统字典键获取字典值，并解析为 Bean 对象
     *
     * @param appKey  APP KEY
     * @param dictKey 字典键
     * @param beanType Bean 的类型
     * @param <T> 类型
     * @return Bean 对象
     */
    default <T> T getDictValueAsBean(String appKey, String dictKey, Class<T> beanType) {
        String value = getDictValue(appKey, dictKey);
        return StringUtils.isBlank(value) ? null : JsonKit.toBean(beanType, value);
    }

    /**
     * 根据系统字典键获取字典值，并解析为 List 对象
     *
     * @param appKey  APP KEY
     * @param dictKey 字典键
     * @param itemType List 元素的类型
     * @param <T> List 元素的类型
     * @return List 对象
     */
    default <T> List<T> getDictValueAsList(String appKey, String dictKey, Class<T> itemType) {
        String value = getDictValue(appKey, dictKey);
        // Unlike the other helpers, a blank value gives an empty list rather than null.
        return StringUtils.isBlank(value) ? Collections.emptyList() : JsonKit.toList(itemType, value);
    }

    /**
     * 获取多个字典的值，并将其注入到类型为 dictClass 的类中（仅支持 String 类型）
     * @param appKey APP KEY
     * @param dictClass 字典类
     * @param <T> dictClass 的类型
     * @return T 的实例对象
     */
    default <T> T getDictValues(String appKey, Class<T> dictClass) {
        // Field names become the dictionary keys. A class without fields is rejected before any
        // remote call.
        List<Field> fields = Reflections.getAllDeclaredFields(dictClass);
        if (fields.isEmpty()) {
            throw new IllegalArgumentException("没有属性的类：" + dictClass.getName());
        }
        String[] dictKeys = fields.stream().map(Field::getName).toArray(String[]::new);
        // Values come back by position, in the same order as dictKeys and therefore as fields.
        String[] dictValues = getDictValues(appKey, dictKeys);
        return Reflections.newInstance(dictClass, fields, dictValues);
    }

    /**
     * 校验图片验证码
     * @param id 验证码 ID
     * @param inputCode 要验证的code
     */
    @GetMapping("/captcha/image/check")
    CaptchaManager.VerifyResult checkImageCaptcha(@RequestParam String id, @RequestParam String inputCode);

    /**
     * 校验短信验证码
     * @param id 验证码 ID
     * @param inputCode 要验证的code
     */
    @GetMapping("/captcha/msg/check")
    CaptchaManager.VerifyResult checkMsgCaptcha(@RequestParam String id, @RequestParam String inputCode);

    /**
     * 查询用户列表
     * @param params 查询参数
     * @return 用户列表
     */
    @GetMapping("/user/api/list")
    List<UserObj> getUserList(@SpringQueryMap Map<String, Object> params);

    /**
     * 保存用户
     * @param req 用户信息
     * @return userNo 是否存在自增
     */
    @PostMapping("/user/api/save")
    String saveUser(@RequestBody UserRequest req);

    /**
     * 检查用户是否存在，是否存在自增现象
     * @param appKey APPKey
     * @param userNo 原始 userNo
     * @return CheckResult
     */
    @GetMapping("/user/api/check")
    CheckResult checkUser(@RequestParam String appKey, @RequestParam String userNo);

    /**
     * 删除用户
     * @param req 删除请求
     * @return 是否删除成功
     */
    @DeleteMapping("/user/api/delete")
    boolean deleteUser(@RequestBody DeleteRequest req);

    /**
     * 根据应用ID查询应用关键账号
     * @param appKey 应用ID
     * @return 应用的关键账号
     */
    @GetMapping("/user/keylist")
    List<KeyUser> getKeyUsers(@RequestParam String appKey);

    /**
     * 根据用户ID查询应用关键账号
     * @param userId 用户ID
     * @return 应用的关键账号
     */
    @GetMapping("/user/keyuser")
    KeyUser getKeyUser(@RequestParam String userId);

    /**
     * 查询用户的自定义属性
     * @param userQuery 用户查询条件
     * @return 属性键值对
     */
    @GetMapping("/user/attrs")
    Map<String, String> getUserAttrs(@SpringQueryMap UserQuery userQuery);

    /**
     * 查询用户的自定义属性
     * @return 属性键值对
     */
    default Map<String, String> getUserAttrs() {
        // Queries the attributes of the user in the current request's principal.
        return getUserAttrs(UserQuery.of(PrincipalHolder.requireUserId()));
    }

}
