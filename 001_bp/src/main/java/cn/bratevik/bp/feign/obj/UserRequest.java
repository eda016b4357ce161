/*
 * User create or update payload. The annotations bound field lengths, and checkOnCreation adds the
 * required-field rules for creation by throwing a forbidden response exception on the first
 * missing field.
 */
package cn.bratevik.bp.feign.obj;

import cn.bratevik.bp.RespException;
import cn.bratevik.bp.enums.UserStatus;
import cn.bratevik.bp.utils.StringUtils;

import jakarta.validation.constraints.Size;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter @Setter
public class UserRequest {
    @Size(max = 32)
    private String no;
    @Size(max = 45)
    private String username;
    /**
     * When given, phone must be 11 to 15 characters; null skips the size check.
     */
    @Size(max = 15, min = 11)
    private String phone;
    @Size(max = 255)
    private String password;
    private UserStatus status;
    @Size(max = 45)
    private String realName;
    private List<String> roles; // 可以为空
    @Size(max = 255)
    private String address;
    @Size(max = 255)
    private String remark;

    /**
     * 创建用户时的基本校验
     */
    public void checkOnCreation() {
        // Checks run in the order username, phone, password, status, so a request missing several
        // fields reports only the first, for example username.
        if (StringUtils.isBlank(username)) {
            throw RespException.forbidden("用户名不能为空");
        }
        if (StringUtils.isBlank(phone)) {
            throw RespException.forbidden("手机号不能为空");
        }
        if (StringUtils.isBlank(password)) {
            throw RespException.forbidden("密码不能为空");
        }
        // status is an enum, so it is checked for null rather than for blankness.
        if (status == null) {
            throw RespException.forbidden("状态不能为空");
        }
    }
}
