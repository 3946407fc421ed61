// Stand-in for the sign-in SDK's callback manager. The stand-in login answers without an
// activity result, so there is nothing to hand on here.
package com.facebook;

import android.content.Intent;

public class e_2 {

    public void a(int requestCode, int resultCode, Intent data) {
    }

    public static class a {

        public static e_2 a() {
            return new e_2();
        }
    }
}
