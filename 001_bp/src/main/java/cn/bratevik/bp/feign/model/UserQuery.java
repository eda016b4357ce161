/*
 * Lookup key for one user, by numeric id or by user number; each constructor and factory fills
 * only one field, and isEmpty tells when neither identifies a user.
 */
package cn.bratevik.bp.feign.model;

import cn.bratevik.toys.util.StringUtils;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.Size;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor @Getter @Setter
public class UserQuery {
    /**
     * userId must be at least 1 and userNo at most 45 characters; null values pass validation.
     */
    @Min(1)
    private Long userId;
    @Size(max = 45)
    private String userNo;
    public UserQuery(Long userId) {
        this.userId = userId;
    }
    public UserQuery(String userNo) {
        this.userNo = userNo;
    }
    /**
     * A blank userNo counts as absent: of("") is empty, of(7L) is not.
     */
    public boolean isEmpty() {
        return userId == null && StringUtils.isBlank(userNo);
    }
    public static UserQuery of(Long userId) {
        return new UserQuery(userId);
    }
    public static UserQuery of(String userNo) {
        return new UserQuery(userNo);
    }
}
