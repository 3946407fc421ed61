// Stand-in for the sign-in SDK's error.
package com.facebook;

public class i_2 extends RuntimeException {

    public i_2(String message) {
        super(message);
    }
}
