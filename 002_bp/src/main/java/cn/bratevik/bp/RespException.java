/*
 * Runtime exception that carries an HTTP status and an optional message, with static factories for
 * common statuses. Lombok's @Getter exposes the status, so code that catches it can read which
 * response status to use.
 */
package cn.bratevik.bp;

import lombok.Getter;

import org.springframework.http.HttpStatus;

@Getter
public class RespException extends RuntimeException {

    private final HttpStatus status;

    public RespException(HttpStatus status) {
        this.status = status;
    }

    public RespException(HttpStatus status, String msg) {
        super(msg);
        this.status = status;
    }

    public static RespException badRequest(String msg){
        return new RespException(HttpStatus.BAD_REQUEST, msg);
    }

    public static RespException unauthorized(String msg) {
        return new RespException(HttpStatus.UNAUTHORIZED, msg);
    }

    public static RespException forbidden(String msg) {
        return new RespException(HttpStatus.FORBIDDEN, msg);
    }

    public static RespException notFound(String msg) {
        return new RespException(HttpStatus.NOT_FOUND, msg);
    }

    /**
     * Uses the status-only constructor, so getMessage returns null here, unlike the other
     * factories, which pass their message to RuntimeException.
     */
    public static RespException noContent() {
        return new RespException(HttpStatus.NO_CONTENT);
    }

    public static RespException serverError(String msg) {
        return new RespException(HttpStatus.INTERNAL_SERVER_ERROR, msg);
    }

}
