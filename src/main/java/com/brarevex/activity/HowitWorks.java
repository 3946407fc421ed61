/*
 * Shows a three-image explainer carousel with the same pager setup as the login screen minus its
 * first image, and a back arrow that returns to Profile_Activity.
 */
package com.brarevex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.brarevex.R;
import com.brarevex.carousel.CardScaleListener;
import com.brarevex.carousel.FragmentCardAdapter;
import com.brarevex.carousel.ImageItem;
import com.brarevex.carousel.ImagePagerAdapter;

public class HowitWorks extends AppCompatActivity {

    ViewPager viewPager;
    ImagePagerAdapter pagerAdapter;
    CardScaleListener pageIndicator;
    ImageView backArrow;

    /**
     * Multiplies dp by the display density, so 2 dp on a density-2.0 screen gives 4.0 px.
     */
    public static float dpToPx(final int dp, final Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    private void openProfileActivity() {
        Intent profileActivity = new Intent(this, Profile_Activity.class);
        startActivity(profileActivity);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.howitworks);
        viewPager = findViewById(R.id.viewPager);

        backArrow = findViewById(R.id.back_arrow);
        // The arrow starts Profile_Activity and finishes this screen, whereas the system Back
        // button only pops this screen off the stack.
        backArrow.setOnClickListener(v -> {
            openProfileActivity();
        });
        pagerAdapter = new ImagePagerAdapter();
        pagerAdapter.addItem(new ImageItem(getResources().getDrawable(R.drawable.second)));
        pagerAdapter.addItem(new ImageItem(getResources().getDrawable(R.drawable.third)));
        // Images are added in display order, and the adapter is filled before it is attached to
        // the pager.
        pagerAdapter.addItem(new ImageItem(getResources().getDrawable(R.drawable.fourth)));
        FragmentCardAdapter fragmentCardAdapter = new FragmentCardAdapter(getSupportFragmentManager(), dpToPx(2, this));
        pageIndicator = new CardScaleListener(viewPager, pagerAdapter);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageTransformer(false, pageIndicator);
        // A limit of 3 with three pages keeps all of them attached, so scrolling never recreates a
        // page.
        viewPager.setOffscreenPageLimit(3);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
