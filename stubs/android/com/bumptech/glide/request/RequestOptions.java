// Stand-in for the image loader's request options; dontAnimate() returns the options.
package com.bumptech.glide.request;

public class RequestOptions {

    public RequestOptions dontAnimate() {
        return this;
    }
}
