/*
 * Builds one inflated card page per ImageItem and keeps a cardViews list parallel to items, so
 * CardSource callers get each live CardView by position. addItem reserves a null slot,
 * instantiateItem fills it after binding the image, and destroyItem empties it again. As a result,
 * getCardViewAt returns null for pages that are not currently built.
 */
package com.brarevex.carousel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.brarevex.R;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter extends PagerAdapter implements CardSource {

	private float scale;

	private List<ImageItem> items;
	private List<CardView> cardViews;

	public ImagePagerAdapter() {
		items = new ArrayList<>();
		cardViews = new ArrayList<>();
	}

	private void bindImage(ImageItem item, View layout) {
		ImageView image = layout.findViewById(R.id.img);

		image.setImageDrawable(item.getDrawable());

	}


	@Override
	public float getCardScale() {
		return scale;
	}

	@Override
	public CardView getCardViewAt(int position) {
		return cardViews.get(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View layout = LayoutInflater.from(container.getContext()).inflate(R.layout.adapter, container, false);

		container.addView(layout);

		bindImage(items.get(position), layout);

		// A new card's elevation is the base that the scale listener raises cards from.
		CardView cardView = layout.findViewById(R.id.cardView);
		scale = cardView.getCardElevation();
		// set needs the slot that addItem reserved, so items must be added only through addItem to
		// keep both lists the same length.
		cardViews.set(position, cardView);

		return layout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);

		// Clearing the slot stops getCardViewAt from handing out a view that has left the pager.
		cardViews.set(position, null);
	}

	public void addItem(ImageItem item) {
		cardViews.add(null);
		items.add(item);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so an identity check matches view to key.
		return view == object;
	}

	@Override
	public int getCount() {
		return items.size();
	}
}
