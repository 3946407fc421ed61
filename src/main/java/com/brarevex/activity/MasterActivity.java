/*
 * Hosts the main three-page screen: a ViewPager whose pages are filled only after a network check
 * succeeds, kept in step with a bubble navigation bar in both directions. Separately, it asks the
 * Play in-app update service whether an update is available and starts a flexible or immediate
 * update flow. It also listens for install-state changes so it can offer a restart snackbar. The
 * install listener is registered in onCreate and unregistered in onDestroy, so those two calls
 * must stay paired. On start it also clears any stored referrer value.
 */
package com.brarevex.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gauravk.bubblenavigation.BubbleNavigationLinearView;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.material.snackbar.Snackbar;
import com.brarevex.R;
import com.brarevex.screens.EarningsFragment;
import com.brarevex.screens.PaymentsFragment;
import com.brarevex.screens.SocialMediaFragment;
import com.brarevex.utils.NetworkCheckTask;
import com.brarevex.utils.PrefKeys;
import com.brarevex.utils.PrefsManager;

import java.util.ArrayList;
import java.util.List;

public class MasterActivity extends FragmentActivity {


    /**
     * Shared between the navigation callbacks and setupViewPager; it is assigned in onCreate
     * before any of those callbacks can fire.
     */
    ViewPager viewPager;

    //Fragment Declarations
    SocialMediaFragment homeFragment;
    EarningsFragment referFragment;
    PaymentsFragment accountFragment;

    /*App Update Controllers*/
    AppUpdateManager appUpdateManager;
    /**
     * Request code passed to startUpdateFlowForResult and matched again in onActivityResult, so
     * both sides must use this same field.
     */
    int updateRequestCode = 1;

    /*DownLoading Status*/
    InstallStateUpdatedListener installStateListener = installState -> {
        Log.d("APPUPDATEinstallState", installState.toString());
        if (installState.installStatus() == 11) {

            showUpdateSnackbar();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.master_layout);

        // Created before the listener registration and the update-info query further down, which
        // both use it.
        appUpdateManager = AppUpdateManagerFactory.create(this);

        BubbleNavigationLinearView bubbleNavigationLinearView = findViewById(R.id.bottom_navigation_view_linear);
        viewPager = findViewById(R.id.view_pager);

        // Page swipes move the bar here, and the bar's listener below moves the pager, so either
        // control keeps the other in step.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page index and bar item index are treated as the same number, so the bar's item
                // order must match the adapter order in setupViewPager (social media, earnings,
                // payments).
                bubbleNavigationLinearView.setCurrentActiveItem(position);

            }
        });


        bubbleNavigationLinearView.setNavigationChangeListener((view, position) -> viewPager.setCurrentItem(position, true));


        // The pager gets its adapter only in onConnected; on failure the whole layout is replaced
        // with the no-internet view, so the pager and bar found above are no longer on screen.
        new NetworkCheckTask(MasterActivity.this, new NetworkCheckTask.ConnectionCallback() {
            @Override
            public void onConnected() {
                setupViewPager(viewPager);
            }

            @Override
            public void onDisconnected(String message) {
                // After this setContentView, findViewById searches the new layout; retry starts a
                // new instance of this activity and finishes the current one rather than
                // re-running the check in place.
                setContentView(R.layout.no_internet);
                Button retry = findViewById(R.id.retry);
                retry.setOnClickListener(v -> {
                    Intent intents = new Intent(MasterActivity.this, MasterActivity.class);
                    startActivity(intents);
                    finish();
                });
            }
        }).execute();


        //STATUS UP
        appUpdateManager.registerListener(installStateListener);

        // 2: update available; 0: flexible flow, 1: immediate flow
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == 2) {
                // Flexible is preferred: immediate is tried only when flexible is not allowed, and
                // if neither is allowed no flow starts.
                if (appUpdateInfo.isUpdateTypeAllowed(0)) {
                    Log.d("APPUPDATEApp update A", "Flexible");
                    startUpdateFlow(appUpdateInfo, 0);
                } else if (appUpdateInfo.isUpdateTypeAllowed(1)) {
                    Log.d("APPUPDATEApp update B", "IMMEDIATE");
                    startUpdateFlow(appUpdateInfo, 1);
                }
            }
        });

        // The referrer read here is only logged and then removed, so once the main screen opens
        // the stored value is gone; an empty string counts as absent.
        String referrer = PrefsManager.INSTANCE.get(PrefKeys.referrer, "");
        Log.d("referrer1Brightpay", "Referrere \n" + referrer);
        if (!"".equals(referrer)) {
            PrefsManager.INSTANCE.remove(PrefKeys.referrer);
        }
    }

    /**
     * Wraps the Play call so a send-intent failure is only printed and the activity carries on
     * without an update flow.
     */
    private void startUpdateFlow(AppUpdateInfo appUpdateInfo, int flowType) {
        try {
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, flowType, this, updateRequestCode);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Positions map straight to insertion order, e.g. position 1 returns the second fragment
     * added, and the page count is the list size.
     */
    private class FragmentListAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();

        FragmentListAdapter(FragmentManager manager) {
            super(manager);
        }

        void addFragment(Fragment fragment) {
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

    /**
     * Builds fresh fragment instances on each call and keeps them in the three fields; it is
     * called only from the connected callback.
     */
    private void setupViewPager(ViewPager viewPager) {

        // Set up the ViewPager with the sections adapter.
        FragmentListAdapter adapter = new FragmentListAdapter(getSupportFragmentManager());
        homeFragment = new SocialMediaFragment();
        referFragment = new EarningsFragment();
        accountFragment = new PaymentsFragment();

        adapter.addFragment(homeFragment);
        adapter.addFragment(referFragment);
        adapter.addFragment(accountFragment);

        viewPager.setAdapter(adapter);
    }

    private void showUpdateSnackbar() {
        // The snackbar is made with duration -2, and its action calls completeUpdate, the step
        // that installs an update downloaded through the flexible flow.
        Snackbar updateSnackbar = Snackbar.make(findViewById(android.R.id.content), "An update has just been downloaded.", -2);
        updateSnackbar.setAction("APPUPDATERestart", v -> {
            appUpdateManager.completeUpdate();
        });
        updateSnackbar.setActionTextColor(getResources().getColor(android.R.color.white));
        updateSnackbar.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only results for the update request are examined; a non-OK result is printed and the
        // flow is not retried.
        if (requestCode == updateRequestCode) {
            System.out.println("APPUPDATEApp Update = " + resultCode);
            if (resultCode != RESULT_OK) {
                System.out.println("APPUPDATEUpdate flow failed! Result code: " + resultCode);
            }
        }
    }


    /**
     * Back never closes the screen directly: it shows a confirmation dialog, and only Yes finishes
     * the activity.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Exit");
        dialog.setMessage("Do you really want to exit?");

        // Non-cancelable, so tapping outside or pressing back again does not dismiss it; the user
        // must pick Yes or No.
        dialog.setCancelable(false);
        dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });


        dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });


        AlertDialog alert = dialog.create();
        alert.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("APPUPDATEinstallState", "destroy");
        // Matches the registration in onCreate so the update manager stops calling into this
        // destroyed activity.
        appUpdateManager.unregisterListener(installStateListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
