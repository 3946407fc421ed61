// Stand-in for the sign-in SDK's result callback.
package com.facebook;

public interface FacebookCallback<T> {

    void onCancel();

    void onError(FacebookException error);

    void onSuccess(T result);
}
