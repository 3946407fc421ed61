// Stand-in for the sign-in SDK's result callback.
package com.facebook;

public interface g_2<T> {

    void a();

    void a(i_2 error);

    void a(T result);
}
