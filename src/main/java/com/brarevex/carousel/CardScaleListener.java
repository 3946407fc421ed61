package com.brarevex.carousel;

import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

/**
 * Scales and raises the two cards involved in a swipe according to the swipe offset.
 */
public class CardScaleListener implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer {

	private boolean scaleEnabled = true;
	private CardSource adapter;
	private float lastOffset;

	public CardScaleListener(ViewPager pager, CardSource adapter) {
		pager.addOnPageChangeListener(this);

		this.adapter = adapter;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int pos, float posOffset, int posOffsetPixels) {
		// [0->1) forward slide; (1->0] backwards slide
		float realOffset;
		float realOffsetNext;
		int realPos;

		float scale = adapter.getCardScale();

		// The direction comes from comparing with the previous offset. On the first callback
		// lastOffset is 0, so any positive offset counts as forward.
		boolean isBackSlide = lastOffset > posOffset;

		// From here on pos is the index of the neighbouring card
		if (isBackSlide) {
			realPos = pos + 1;
			// For example, a back slide with posOffset 0.3 gives realPos = pos + 1 and realOffset
			// 0.7.
			realOffset = 1 - posOffset;
		}
		else {
			realOffset = posOffset;
			realPos = pos;
			pos++;
		}

		realOffsetNext = 1 - realOffset;

		// Avoid crashes on start and end of pagination
		if (realPos > adapter.getCount() - 1 || pos > adapter.getCount() - 1) {
			return;
		}

		CardView currentCard = adapter.getCardViewAt(realPos);

		// This might be null if a fragment is being used
		// and the views weren't created yet
		if (currentCard != null) {
			if (scaleEnabled) {
				// The current card's scale goes from 1.1 at realOffset 0 to 1.0 at realOffset 1.
				// The next card does the reverse.
				currentCard.setScaleX((float) (1 + 2 * 0.05 * (1 - realOffset)));
				currentCard.setScaleY((float) (1 + 2 * 0.05 * (1 - realOffset)));
			}

				// With scale 2 and realOffset 0.25, the current card gets 2·7·0.75 + 2 = 12.5 and
				// the next card gets 2 + 7·2·0.25 = 5.5.
				currentCard.setCardElevation(scale * 7.0F * realOffsetNext + scale);

		}

		CardView nextCard = adapter.getCardViewAt(pos);

		if (nextCard != null) {
			if (scaleEnabled) {
				nextCard.setScaleX((float) (1 + 2 * 0.05 * (realOffset)));
				nextCard.setScaleY((float) (1 + 2 * 0.05 * (realOffset)));
			}

				nextCard.setCardElevation((scale + 7.0F * scale * realOffset));

		}

		lastOffset = posOffset;
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void transformPage(View page, float position) {

	}
}
