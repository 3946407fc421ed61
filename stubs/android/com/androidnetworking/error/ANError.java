// Stand-in for the networking library's request error: no connection, a non-2xx status,
// or a body that is not a JSON object.
package com.androidnetworking.error;

public class ANError extends Exception {

    public ANError(String message, Throwable cause) {
        super(message, cause);
    }
}
