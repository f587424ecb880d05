// Stands in for the backend's refusals: success false with a message (error code 523: log in again).
package com.dalvirex.server;

public class ApiError extends RuntimeException {

    public final int code;

    public ApiError(String msg) {
        this(0, msg);
    }

    public ApiError(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
