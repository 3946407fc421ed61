/*
 * Holds one StringCallback and passes each forwarded string straight to its onResult.
 */
package com.brarevex.callback;

public class CallbackForwarder {
    private StringCallback callback;

    public CallbackForwarder(StringCallback callback) {
        this.callback = callback;
    }

    public void forward(String value) {
        this.callback.onResult(value);
    }
}
