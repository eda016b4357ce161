/*
 * Turns exceptions thrown by controllers into plain-text responses. RespException keeps its own
 * message and status, bind and validation failures become 403 with a condensed message, a missing
 * element becomes 404, and the nested advice maps optimistic-lock conflicts to 409 with a fixed
 * message.
 */
package cn.bratevik.bp;

import jakarta.validation.ValidationException;

import java.util.NoSuchElementException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.OptimisticLockingFailureException;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.BindException;
import org.springframework.validation.FieldError;
import org.springframework.validation.ObjectError;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;

@ControllerAdvice
public class ExceptionAdvice {

    private static final Logger log = LoggerFactory.getLogger(ExceptionAdvice.class);

    @ExceptionHandler(RespException.class)
    public ResponseEntity<String> respExceptionHandler(RespException ex) {
        return new ResponseEntity<>(ex.getMessage(), ex.getStatus());
    }

    @ExceptionHandler(BindException.class)
    public ResponseEntity<String> bindExceptionHandler(BindException ex) {
        // Each error is wrapped in brackets, and field errors are prefixed with the field name,
        // e.g. "[name: must not be blank][passwords differ]"; with no errors the body is empty.
        StringBuilder sb = new StringBuilder();
        for (final ObjectError error : ex.getAllErrors()) {
            sb.append('[');
            if (error instanceof FieldError) {
                sb.append(((FieldError) error).getField()).append(": ");
            }
            sb.append(error.getDefaultMessage());
            sb.append(']');
        }
        return new ResponseEntity<>(sb.toString(), HttpStatus.FORBIDDEN);
    }

    @ExceptionHandler(ValidationException.class)
    public ResponseEntity<String> violationExceptionHandler(ValidationException ex) {
        String message = ex.getMessage();
        // Drops everything up to and including the first dot, e.g. "create.name: must not be
        // blank" becomes "name: must not be blank". With no dot, indexOf gives -1, so index is 0
        // and the message is kept; it is also kept when the dot is the last character.
        int index = message.indexOf('.') + 1;
        if (index > 0 && message.length() > index) {
            message = message.substring(index);
        }
        return new ResponseEntity<>(message, HttpStatus.FORBIDDEN);
    }

    @ExceptionHandler(NoSuchElementException.class)
    public ResponseEntity<String> noSuchElementExceptionHandler(NoSuchElementException ex) {
        return new ResponseEntity<>(ex.getMessage(), HttpStatus.NOT_FOUND);
    }

    @ControllerAdvice
    public static class ExceptionAdviceOptimisticLock {

        @ExceptionHandler(OptimisticLockingFailureException.class)
        public ResponseEntity<String> optimisticLockingFailureException(OptimisticLockingFailureException ex) {
            // The exception text goes only to the warning log; the client gets a fixed retry
            // message with status 409.
            log.warn("触发乐观锁: {}", ex.getMessage());
            return new ResponseEntity<>("当前数据正在被操作，请稍后重试！", HttpStatus.CONFLICT);
        }

    }

}
