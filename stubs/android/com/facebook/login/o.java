// Stand-in for the sign-in SDK's login result.
package com.facebook.login;

public class o {
    private final com.facebook.a token;

    o(com.facebook.a token) {
        this.token = token;
    }

    public com.facebook.a a() {
        return token;
    }
}
