/*
 * Lets the scale listener read a pager's card count, elevation scale and cards.
 */
package com.brarevex.carousel;

import androidx.cardview.widget.CardView;

public interface CardSource {
	float getCardScale();
	CardView getCardViewAt(int position);
	int getCount();
}
