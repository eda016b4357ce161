/*
 * Request body for deleting a user by number. no must be non-blank and at most 32 characters, and
 * roles must be present but may be empty.
 */
package cn.bratevik.bp.feign.obj;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter @Setter
public class DeleteRequest {
    @NotBlank @Size(max = 32)
    private String no;
    @NotNull
    private List<String> roles;
}
