/*
 * Shows the user's stored referral link and first name, and lets the user copy the link or send it
 * through one of four share routes. onCreate reads both values from PrefsManager, using
 * "rewardsapp" when a key is missing. It then binds the views and wires each share tile to its own
 * method. Every share method sends referralLink as plain text with ACTION_SEND; they differ only
 * in how the target app is chosen: a fixed package, a scan of matching activities, or the system
 * chooser. The close button starts MasterActivity and finishes this screen.
 */
package com.brarevex.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brarevex.R;
import com.brarevex.utils.PrefKeys;
import com.brarevex.utils.PrefsManager;

import java.util.List;

import es.dmoral.toasty.Toasty;

public class ActivityRefer extends AppCompatActivity{
	ImageView closeButton;
	TextView profileName;
	Button referralCodeButton;
	String referralLink;
	LinearLayout whatsappLayout,facebookLayout,gmailLayout,othersLayout;
	String displayName;

	/**
	 * Finishing after the start replaces this screen with MasterActivity instead of stacking on
	 * it, so Back from there does not return here.
	 */
	private void openMasterActivity() {
		Intent masterActivity = new Intent(this, MasterActivity.class);
		startActivity(masterActivity);
		finish();
	}

	/**
	 * Wrapping the intent in a chooser lets the user pick among all apps that accept plain text,
	 * and it asks every time instead of using a saved default.
	 */
	public void shareViaChooser() {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, referralLink);
		startActivity(Intent.createChooser(shareIntent, "Choose your Own Share Media"));
	}

	public void shareToFacebook() {
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, referralLink);
		// Lists every activity that can receive this text intent. The first one whose class name
		// contains "facebook" is launched explicitly; if none matches, the loop ends and nothing
		// is started.
		List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(shareIntent, 0);
		if (!resInfo.isEmpty()){
			for (ResolveInfo info : resInfo) {
				if (info.activityInfo.name.contains("facebook")){
					ComponentName cn=new ComponentName(
							info.activityInfo.applicationInfo.packageName,info.activityInfo.name);
					// Setting the component below turns this into an explicit launch of that one
					// activity, and the flags ask for it to run in its own task.
					shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					shareIntent.setComponent(cn);
					startActivity(shareIntent);
					break;
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	@SuppressLint("SetTextI18n")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refer);
		referralLink = PrefsManager.INSTANCE.get(PrefKeys.referral_link, "rewardsapp");
		displayName = PrefsManager.INSTANCE.get(PrefKeys.first_name, "rewardsapp");
		String userName = ""+ getIntent().getStringExtra("userName");
		closeButton = findViewById(R.id.close);
		TextView welcomeText = findViewById(R.id.welcome);
		profileName = findViewById(R.id.profile_name);
		referralCodeButton = findViewById(R.id.referral_code);
		whatsappLayout = findViewById(R.id.whatsapp);
		facebookLayout = findViewById(R.id.facebook);
		gmailLayout = findViewById(R.id.gmail);
		othersLayout = findViewById(R.id.others);
		whatsappLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				shareToWhatsapp();
			}
		});
		facebookLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				shareToFacebook();
			}
		});
		gmailLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				shareToGmail();
			}
		});
		othersLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				shareViaChooser();
			}
		});

		profileName.setText(displayName);
		referralCodeButton.setText(referralLink);
		referralCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ClipboardManager clipboard = (ClipboardManager)
						getSystemService(Context.CLIPBOARD_SERVICE);
				// The clip carries referralLink as plain text; "Copied. " is only the clip's
				// label, not the copied content.
				ClipData clip = ClipData.newPlainText("Copied. ", referralLink);
				Toasty.success(ActivityRefer.this,"Copied.",Toast.LENGTH_SHORT,true).show();
				clipboard.setPrimaryClip(clip);
			}
		});

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openMasterActivity();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	public void shareToGmail() {
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Hello Friend Check this Playstore App");
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, "Hello this App is Awesome to Earn Money" + " \n" +referralLink);

		// Prefer the last matching Gmail activity, if any
		ResolveInfo best = null;
		// Scans all activities that accept this send intent and keeps the last one whose package
		// ends in ".gm" or whose class name contains "gmail", ignoring case. With two matches, the
		// second one wins.
		for(final ResolveInfo candidate : getPackageManager().queryIntentActivities(shareIntent, 0))
			if (candidate.activityInfo.packageName.endsWith(".gm")
					|| candidate.activityInfo.name.toLowerCase().contains("gmail")) best = candidate;
		// With no match the intent stays implicit, so the platform resolves it among all apps that
		// accept plain-text sends.
		if (best != null)
			shareIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
		startActivity(shareIntent );
	}

	public void shareToWhatsapp() {
		Intent shareIntent = new Intent(Intent.ACTION_MAIN);
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, referralLink);
		// Restricting the intent to this package means startActivity throws
		// ActivityNotFoundException when that app is not installed.
		shareIntent.setPackage("com.whatsapp");
		startActivity(shareIntent);
	}
}
