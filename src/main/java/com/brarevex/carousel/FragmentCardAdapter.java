/*
 * Feeds a ViewPager with CardFragment pages and implements CardSource so CardScaleListener can
 * reach each page's CardView. The constructor fills six fragments. instantiateItem writes back the
 * fragment the base class returns, which may be a restored one rather than the one first created,
 * so getCardViewAt follows the page actually shown.
 */
package com.brarevex.carousel;

import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentCardAdapter extends FragmentStatePagerAdapter implements CardSource {

	private List<CardFragment> fragments;
	private float scale;
	public FragmentCardAdapter(FragmentManager fm, float scale) {
		super(fm);
		this.scale = scale;
		fragments = new ArrayList<>();
		for (int i = 0; i < 6; i++) {
			addFragment(new CardFragment());
		}

	}

	@Override
	public float getCardScale() {
		return scale;
	}

	@Override
	public CardView getCardViewAt(int position) {
		// Returns null while that fragment has no view yet, a case CardScaleListener checks before
		// touching the card.
		return fragments.get(position).getCardView();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object obj = super.instantiateItem(container, position);

		fragments.set(position, (CardFragment) obj);

		return obj;
	}

	public void addFragment(CardFragment fragment) {
		fragments.add(fragment);
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

}
