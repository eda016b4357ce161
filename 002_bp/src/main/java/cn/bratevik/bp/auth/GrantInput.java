/*
 * Mutable request bean for a grant check, validated with Jakarta constraints. Domain, accessToken
 * and accessId are optional.
 */
package cn.bratevik.bp.auth;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Pattern;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class GrantInput {

    @NotBlank
    @Pattern(regexp = "/[\\w-]+/\\S*")
    private String path;

    @NotBlank
    private String method;

    private String domain;

    private String accessToken;

    private String accessId;

}
