package cn.bratevik.bp.interceptor;

import cn.bratevik.bp.RespException;
import cn.bratevik.bp.Scoped;
import cn.bratevik.bp.auth.Principal;

import java.util.Optional;

import org.springframework.lang.NonNull;
import org.springframework.lang.Nullable;

/**
 * X-Principal 容器
 * <p>
 * 此类中 requireXxx 系列方法，在当前线程没有合法的状态时，都会抛 RespException.forbidden() 异常
 */
public class PrincipalHolder {

    private static final ThreadLocal<Principal> holder = new ThreadLocal<>();

    /**
     * 获取当前线程的 Principal（可能为空）
     */
    @Nullable
    public static Principal nullable() {
        return holder.get();
    }

    /**
     * 获取当前线程的 Principal（可能为空）
     */
    @NonNull
    public static Optional<Principal> optional() {
        return Optional.ofNullable(holder.get());
    }

    /**
     * 获取当前线程的 Principal（不能为空）
     */
    @NonNull
    public static Principal require() {
        Principal principal = holder.get();
        if (principal == null) {
            throw RespException.forbidden("Current Principal is Null");
        }
        return principal;
    }

    /**
     * 获取当前线程的 SaaS ID
     *
     * @return SaaS ID
     */
    @NonNull
    public static int requireSaasId() {
        return require().getSaasId();
    }

    /**
     * 获取当前线程的 SaaS ID，不能为空并且不为 0
     *
     * @return SaaS ID
     */
    @NonNull
    public static int requireSaasIdNot0() {
        int saasId = requireSaasId();
        if (saasId == 0) {
            throw RespException.forbidden("Current SaasId is 0");
        }
        return saasId;
    }

    /**
     * 获取当前线程的 User（可能为空）
     */
    @Nullable
    public static Principal.User nullableUser() {
        Principal principal = nullable();
        return principal != null ? principal.getUser() : null;
    }

    /**
     * 获取当前线程的 User（可能为空）
     */
    @NonNull
    public static Optional<Principal.User> currentUser() {
        return Optional.ofNullable(nullableUser());
    }

    /**
     * 获取当前线程的 User（不能为空）
     */
    @NonNull
    public static Principal.User requireUser() {
        Principal.User user = nullableUser();
        if (user == null) {
            throw RespException.forbidden("Current User is Null");
        }
        return user;
    }

    /**
     * 获取当前线程的 User ID
     */
    @NonNull
    public static long requireUserId() {
        return requireUser().getId();
    }

    /**
     * 判断当前请求是否为系统管理员请求
     */
    public static boolean isSysGodVisit() {
        return optional().map(Principal::isSysGodVisit).orElse(false);
    }

    /**
     * 判断当前请求是否为子账号上帝视角请求
     */
    public static boolean isSubGodVisit() {
        return optional().map(Principal::getUser).map(Principal.User::isSubGodUser).orElse(false);
    }

    /**
     * 判断当前请求是否为上帝视角请求
     */
    public static boolean isTopOrSubGodVisit() {
        return optional().map(Principal::isTopOrSubGodVisit).orElse(false);
    }

    /**
     * 判断当前用户是否在参数指定的授权作用域范围内
     *
     * @param groupId 组织 ID
     * @param createUserId 创建人 ID
     * @return 返回 true 表示有权访问
     * @throws RespException 作用域解析未经初始化
     */
    public static boolean scoped(int groupId, String createUserId) {
        return requireUser().scoped(groupId, createUserId);
    }

    public static boolean scoped(int groupId) {
        return requireUser().scoped(groupId, null);
    }

    /**
     * 判断当前用户是否在参数指定的授权作用域范围内
     *
     * @param scoped 受授权的数据
     * @return 返回 true 表示有权访问
     * @throws RespException 作用域解析未经初始化
     */
    public static boolean scoped(Scoped scoped) {
        Integer groupId = scoped.getGroupId();
        return scoped(groupId != null ? groupId : -1, scoped.getCreateUserId());
    }

    /**
     * 判断当前用户是否可以在指定的授权作用域创建数据
     * <p>
     * - 同 {@link PrincipalHolder#scoped(int)} 方法
     * - 当前用户主属组织
     *
     * @param groupId 要创建的目标组织 ID
     */
    public static boolean createScoped(int groupId) {
        Principal.User user = requireUser();
        return user.scoped(groupId, null) || user.getGroupId() == groupId;
    }

    /**
     * 判断当前用户是否可以在指定的授权作用域创建数据
     * <p>
     * - 同 {@link PrincipalHolder#scoped(Scoped)} 方法
     * - 当前用户主属组织
     *
     * @param scoped 受授权的数据
     */
    public static boolean createScoped(Scoped scoped) {
        Integer groupId = scoped.getGroupId();
        return scoped(scoped) || groupId != null && requireUser().getGroupId() == groupId;
    }

    /**
     * 当前用户必须拥有操作指定作用域的权限，否则抛出异常
     *
     * @param groupId    组织 ID
     * @param createUserId  创建人 ID
     * @throws RespException 无权访问或当前调用方式并不在请求上下文
     */
    public static void assertScope(int groupId, String createUserId) {
        if (!scoped(groupId, createUserId)) {
            throw RespException.forbidden("您尚无访问组织[" + groupId + "]的权限");
        }
    }

    /**
     * 当前用户必须拥有操作指定作用域的权限，否则抛出异常
     *
     * @param scoped 受授权的数据
     * @throws RespException 无权访问或当前调用方式并不在请求上下文
     */
    public static void assertScope(Scoped scoped) {
        Integer groupId = scoped.getGroupId();
        assertScope(groupId != null ? groupId : -1, scoped.getCreateUserId());
    }

    /**
     * 当前用户必须拥有操作指定作用域的权限，否则抛出异常
     *
     * @param groupId 组织 ID
     * @throws RespException 无权访问或当前调用方式并不在请求上下文
     */
    public static void assertScope(int groupId) {
        assertScope(groupId, null);
    }

    /**
     * 当前用户必须拥有操作指定用户数据的权限，否则抛出异常
     *
     * @param createUserId 目标数据的创建人
     * @throws RespException 无权访问或当前调用方式并不在请求上下文
     */
    public static void assertScope(String createUserId) {
        assertScope(-1, createUserId);
    }

    /**
     * 当前用户必须拥有在到指定作用域创建数据的权限，否则抛出异常
     *
     * @param groupId 要创建的目标组织 ID
     * @throws RespException 无权访问或当前调用方式并不在请求上下文
     */
    public static void assertCreate(int groupId) {
        if (!createScoped(groupId)) {
            throw RespException.forbidden("您尚无访问组织[" + groupId + "]的权限");
        }
    }

    /**
     * 当前 Principal 必须有 User 有效的登录信息，否则抛出异常
     */
    public static void assertLogin() {
        if (!optional().map(Principal::getUser).isPresent()) {
            throw RespException.forbidden("您尚未登录！");
        }
    }

    /**
     * 如果不存在则新增一个 Principal 到容器
     *
     * @param principal 要压入的 Principal，容器中已有内容时不会被覆盖
     */
    public static void setIfAbsent(Principal principal) {
        synchronized (holder) {
            if (holder.get() == null) {
                holder.set(principal);
            }
        }
    }

    /**
     * 设置一个 Principal 到容器（包私有方法）
     *
     * @param principal Principal 实例
     */
    static void set(Principal principal) {
        synchronized (holder) {
            holder.set(principal);
        }
    }

    /**
     * 清空整个容器
     */
    public static void clear() {
        synchronized (holder) {
            holder.remove();
        }
    }

}
