/*
 * Wraps one drawable shown on an image carousel page.
 */
package com.brarevex.carousel;

import android.graphics.drawable.Drawable;

public class ImageItem {
	private Drawable drawable;

	public ImageItem(Drawable drawable) {
		this.drawable = drawable;
	}

	Drawable getDrawable() {
		return drawable;
	}

}
