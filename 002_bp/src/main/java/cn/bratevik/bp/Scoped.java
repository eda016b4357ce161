package cn.bratevik.bp;

import com.fasterxml.jackson.annotation.JsonIgnore;

public interface Scoped {

    /**
     * groupId to be checked
     *
     * @return groupId
     */
    Integer getGroupId();

    /**
     * userId to be checked
     *
     * @return userId(format:{USER_ID}:{USER_NAME})
     */
    String getCreateBy();

    /**
     * userId to be checked
     *
     * @return userId
     */
    @JsonIgnore
    default String getCreateUserId() {
        String createBy = getCreateBy();
        if (createBy == null) {
            return null;
        }
        // For "12:alice" idx is 2, giving "12"; no colon, or a colon at index 0, yields null
        // rather than an empty id.
        int idx = createBy.indexOf(':');
        if (idx <= 0) {
            return null;
        }
        return createBy.substring(0, idx);
    }
}
