/*
 * Holds one carousel page: inflates the card layout, keeps its CardView for FragmentCardAdapter to
 * hand to CardScaleListener, and raises the maximum elevation to eight times the starting
 * elevation so raised cards fit.
 */
package com.brarevex.carousel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.brarevex.R;

public class CardFragment extends Fragment {

	private CardView cardView;

	public CardFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_adapter, container, false);

		cardView = view.findViewById(R.id.cardView);
		cardView.setMaxCardElevation(cardView.getCardElevation() * 8.0F);
		return view;
	}

	/**
	 * Null until onCreateView has run for this fragment.
	 */
	CardView getCardView() {
		return cardView;
	}
}
