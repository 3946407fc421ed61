// Stand-in for the image loader's request options; a() returns the options.
package com.bumptech.glide.c;

public class b {

    public b a() {
        return this;
    }
}
