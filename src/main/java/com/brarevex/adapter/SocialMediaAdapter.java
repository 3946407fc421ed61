/*
 * Builds share cards for a campaign. Positions 0 to 4 each get their own color, headings and click
 * count, and each sends the campaign link through its own channel: the com.whatsapp package, a
 * queried facebook activity, the default SMS app, a share page opened in a browser, or the system
 * chooser. Every bind reads the first profile and the sixth campaign entry, stores that entry's
 * link under referral_link, and refreshes fields that click handlers read later. getItemCount
 * leaves the last entry out, so index 5 only supplies the referral link.
 */
package com.brarevex.adapter;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.brarevex.R;
import com.brarevex.model.CampaignLink;
import com.brarevex.model.UserData;
import com.brarevex.utils.PrefKeys;
import com.brarevex.utils.PrefsManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class SocialMediaAdapter extends RecyclerView.Adapter<SocialMediaAdapter.SocialMediaViewHolder> {

    private Context context;
    private List<CampaignLink> socialItems;
    private List<UserData> profiles;
    /**
     * These are fields, not locals, and the click lambdas read them at tap time, so they hold
     * whatever the most recent bind of any row stored.
     */
    private String referralCode, gmailUrl, gmailShareUrl, gmailKey, shareText;
    private List<String> labels;

    /**
     * Stores the passed lists themselves, so changes made to them later show up on the next bind.
     */
    public SocialMediaAdapter(Context context, List<CampaignLink> socialItems, List<UserData> profiles, List<String> payDates, List<String> labels,
                              List<String> campaignNames) {
        this.context = context;
        this.socialItems = socialItems;
        this.profiles = profiles;
        this.labels = labels;
    }

    @NonNull
    @Override
    public SocialMediaViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.status_media_item, viewGroup, false);
        return new SocialMediaViewHolder(view);
    }

    @SuppressLint({"ResourceType", "SetTextI18n", "SimpleDateFormat"})
    @Override
    public void onBindViewHolder(@NonNull SocialMediaViewHolder viewHolder, int pos) {

        // labels.get(0) starts every shared message, followed by pointing emojis and a newline,
        // then the card's link. Example: the label "Join" and a link L give "Join👇 👇 👇\n" + L.
        shareText = labels.get(0) + "👇 👇 👇\n";
        String userName = profiles.get(0).getUserName() + "";
        String userEmail = profiles.get(0).getUserEmail() + "";
        profiles.get(0).getMobile();
        profiles.get(0).getBalance();
        profiles.get(0).getTotalEarnings();
        // referralCode feeds the share address built in the position 3 branch.
        referralCode = profiles.get(0).getUserEncId();
        // Index 5 is read on every bind, so socialItems must hold at least six entries; a null
        // link becomes the text "null", and that text is stored.
        String referralLink = socialItems.get(5).getLink() + "";
        Log.d("SocialMediaAdapter", "onBindViewHolder: --Referaal Link--" + referralLink);
        // Rewritten with the same value on every bind of every row.
        PrefsManager.INSTANCE.putString(PrefKeys.referral_link, referralLink);
        Log.d("SocialMediaAdapter", "onBindViewHolder: " + pos);
        // A rebound row may have hidden its count for "No Clicks" before.
        viewHolder.clicksValue.setVisibility(View.VISIBLE);
        // Reset together with the visibility above, so each branch only changes them when the
        // count is zero.
        viewHolder.clicksText.setText("Clicks");

        // Position picks the channel. Each branch sets the color, the heading texts and the click
        // count, then installs one handler on both the card and the share button.
        if (pos == 0) {
            // WhatsApp

            Log.d("SocialMediaAdapter", "onBindViewHolder: whatsapp Called" + pos);

            viewHolder.cardColor.setBackgroundColor(Color.parseColor("#2A9A54"));
            viewHolder.tapToAdd.setText(R.string.whatsapp_head);
            viewHolder.addToStatus.setText("Add Now");
            viewHolder.secondText.setText(R.string.you_can_share);
            // Clicks are compared as text: only an exact "0" hides the number and shows "No
            // Clicks". Any other value is shown as it is, including "null" for a null count.
            String totalClicks = "" + socialItems.get(pos).getClicks();

            if (totalClicks.equals("0")) {
                viewHolder.clicksValue.setVisibility(View.GONE);
                viewHolder.clicksText.setText("No Clicks");
            } else {
                viewHolder.clicksValue.setText(totalClicks);
            }

            Log.d("SocialMediaAdapter", "onBindViewHolder: ----clicks--next-" + socialItems.get(pos).getClicks());
            Log.d("SocialMediaAdapter", "onBindViewHolder: ----links--next-" + socialItems.get(pos).getLink());
            Log.d("SocialMediaAdapter", "onBindViewHolder: ----TotalClicks--next-" + totalClicks);

            // The lambda captures pos and reads socialItems and the shareText field at tap time,
            // so it sends whatever those hold when the user taps.
            viewHolder.cardView.setOnClickListener(view -> {
                // ACTION_MAIN is replaced by ACTION_SEND on the next line. With the package set,
                // startActivity resolves only inside com.whatsapp and throws
                // ActivityNotFoundException if no activity there handles the intent.
                Intent sendWhatsApp = new Intent(Intent.ACTION_MAIN);
                sendWhatsApp.setAction(Intent.ACTION_SEND);
                sendWhatsApp.setType("text/plain");
                sendWhatsApp.putExtra(Intent.EXTRA_TEXT, shareText + socialItems.get(pos).getLink());
                sendWhatsApp.setPackage("com.whatsapp");
                context.startActivity(sendWhatsApp);
            });

            // Builds the same intent as the card tap, so either view triggers the same share.
            viewHolder.shareButton.setOnClickListener(view -> {
                Intent sendWhatsApp = new Intent(Intent.ACTION_MAIN);
                sendWhatsApp.setAction(Intent.ACTION_SEND);
                sendWhatsApp.setType("text/plain");
                sendWhatsApp.putExtra(Intent.EXTRA_TEXT, shareText + socialItems.get(pos).getLink());
                sendWhatsApp.setPackage("com.whatsapp");
                context.startActivity(sendWhatsApp);
            });

        } else if (pos == 1) {
            // FB Messenger
            Log.d("SocialMediaAdapter", "onBindViewHolder:  Fb MSGNGER Called");

            viewHolder.cardColor.setBackgroundColor(Color.parseColor("#3E87C2"));
            viewHolder.tapToAdd.setText(R.string.messenger_head);
            viewHolder.secondText.setText(R.string.fb_s_text);
            viewHolder.addToStatus.setText("Share Now");
            String totalClicks = "" + socialItems.get(pos).getClicks();

            if (totalClicks.equals("0")) {
                viewHolder.clicksValue.setVisibility(View.GONE);
                viewHolder.clicksText.setText("No Clicks");
            } else {
                viewHolder.clicksValue.setText(totalClicks);
            }

            // Queries every activity that accepts a plain-text ACTION_SEND and starts only the
            // first one whose class name contains "facebook"; when none matches, the tap does
            // nothing.
            viewHolder.cardView.setOnClickListener(view -> {
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText + socialItems.get(pos).getLink());

                List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(shareIntent, 0);
                if (!resInfo.isEmpty()) {
                    for (ResolveInfo info : resInfo) {
                        if (info.activityInfo.name.contains("facebook")) {
                            ComponentName cn = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not
                            // an activity and launches the target in its own task.
                            shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            shareIntent.setComponent(cn);
                            context.startActivity(shareIntent);
                            break;
                        }
                    }
                }
            });

            // Repeats the card handler so the button and the card behave the same; keep the two in
            // step.
            viewHolder.shareButton.setOnClickListener(view -> {
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText + socialItems.get(pos).getLink());

                List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(shareIntent, 0);
                if (!resInfo.isEmpty()) {
                    for (ResolveInfo info : resInfo) {
                        if (info.activityInfo.name.contains("facebook")) {
                            ComponentName cn = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                            shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            shareIntent.setComponent(cn);
                            context.startActivity(shareIntent);
                            break;
                        }
                    }
                }
            });

        } else if (pos == 2) {
            // SMS

            Log.d("SocialMediaAdapter", "onBindViewHolder: Normal Msgs Called");
            viewHolder.cardColor.setBackgroundColor(Color.parseColor("#933FBE"));
            viewHolder.tapToAdd.setText(R.string.sms_head);
            viewHolder.secondText.setText(R.string.sms_s_text);
            viewHolder.addToStatus.setText("Send SMS");
            String totalClicks = "" + socialItems.get(pos).getClicks();
            if (totalClicks.equals("0")) {
                viewHolder.clicksValue.setVisibility(View.GONE);
                viewHolder.clicksText.setText("No Clicks");
            } else {
                viewHolder.clicksValue.setText(totalClicks);
            }

            // From API 19 on, the share goes to the default SMS package when Telephony reports
            // one; if it returns null, the intent stays open to any app that accepts plain text.
            viewHolder.cardView.setOnClickListener(view -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)              // At least KitKat
                {
                    String defaultApplication = Telephony.Sms.getDefaultSmsPackage(context);

                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareText + socialItems.get(pos).getLink());

                    if (defaultApplication != null)
                        sendIntent.setPackage(defaultApplication);

                    context.startActivity(sendIntent);
                } else                                                  // Before KitKat
                {
                    Intent smsIntent = new Intent(android.content.Intent.ACTION_VIEW);
                    smsIntent.setType("vnd.android-dir/mms-sms_tap");
                    smsIntent.putExtra("address", "phoneNumber");
                    smsIntent.putExtra("sms_body", "message");
                    context.startActivity(smsIntent);
                }
            });

            // Mirrors the card handler for the share button.
            viewHolder.shareButton.setOnClickListener(view -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)              // At least KitKat
                {
                    String defaultApplication = Telephony.Sms.getDefaultSmsPackage(context);

                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareText + socialItems.get(pos).getLink());

                    if (defaultApplication != null)
                        sendIntent.setPackage(defaultApplication);

                    context.startActivity(sendIntent);
                } else                                                  // Before KitKat
                {
                    Intent smsIntent = new Intent(android.content.Intent.ACTION_VIEW);
                    smsIntent.setType("vnd.android-dir/mms-sms_tap");
                    smsIntent.putExtra("address", "phoneNumber");
                    smsIntent.putExtra("sms_body", "message");
                    context.startActivity(smsIntent);
                }
            });

        } else if (pos == 3) {
            // Gmail

            Log.d("SocialMediaAdapter", "onBindViewHolder: Gmail Called");
            viewHolder.cardColor.setBackgroundColor(Color.parseColor("#DA5E55"));
            viewHolder.tapToAdd.setText(R.string.gmail_head);
            viewHolder.secondText.setText(R.string.gmail_s_text);
            viewHolder.addToStatus.setText("Send eMail");
            String totalClicks = "" + socialItems.get(pos).getClicks();
            if (totalClicks.equals("0")) {
                viewHolder.clicksValue.setVisibility(View.GONE);
                viewHolder.clicksText.setText("No Clicks");
            } else {
                viewHolder.clicksValue.setText(totalClicks);
            }

            //generate url and key
            gmailUrl = socialItems.get(pos).getLink();
            try {
                URL gmailLink = new URL(gmailUrl);
                gmailKey = gmailLink.getPath().replace("/", "").trim();
                Log.d("KEYGMAILFINAL", "onBindViewHolder:----------- " + gmailKey);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            // Only this branch writes gmailShareUrl, so both handlers below read the value from
            // the latest bind of this position.
            gmailShareUrl = "https://www.campaign-host.example/share-campaign/" + referralCode + "/" + gmailKey + "/gmail";

            viewHolder.cardView.setOnClickListener(view -> {

                Log.d("KEYGMAIL2", "onBindViewHolder: " + gmailShareUrl);
                try {
                    // First tries the fixed browser component. If it is not installed,
                    // startActivity throws ActivityNotFoundException, and the catch opens the
                    // address with a plain ACTION_VIEW that any app handling the address can take.
                    Intent i1 = new Intent(Intent.ACTION_MAIN);
                    i1.setComponent(ComponentName.unflattenFromString("com.android.chrome/com.android.chrome.Main"));
                    i1.addCategory(Intent.CATEGORY_LAUNCHER);
                    i1.setData(Uri.parse(gmailShareUrl));
                    context.startActivity(i1);
                } catch (ActivityNotFoundException e) {
                    // Chrome is not installed
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(gmailShareUrl));
                    // FLAG_ACTIVITY_NEW_TASK lets the fallback start from a context that is not an
                    // activity.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
            });

            // Same browser-then-fallback behavior as the card tap.
            viewHolder.shareButton.setOnClickListener(view -> {

                Log.d("KEYGMAIL2", "onBindViewHolder: " + gmailShareUrl);
                try {
                    Intent i1 = new Intent(Intent.ACTION_MAIN);
                    i1.setComponent(ComponentName.unflattenFromString("com.android.chrome/com.android.chrome.Main"));
                    i1.addCategory(Intent.CATEGORY_LAUNCHER);
                    i1.setData(Uri.parse(gmailShareUrl));
                    context.startActivity(i1);
                } catch (ActivityNotFoundException e) {
                    // Chrome is not installed
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(gmailShareUrl));
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
            });

        } else if (pos == 4) {
            // share with other apps

            Log.d("SocialMediaAdapter", "onBindViewHolder: Share Called");
            viewHolder.cardColor.setBackgroundColor(Color.parseColor("#DA6E1E"));
            viewHolder.tapToAdd.setText(R.string.share_head);
            viewHolder.secondText.setText(R.string.share_s_text);
            viewHolder.addToStatus.setText("Share Now");
            String totalClicks = "" + socialItems.get(pos).getClicks();
            if (totalClicks.equals("0")) {
                viewHolder.clicksValue.setVisibility(View.GONE);
                viewHolder.clicksText.setText("No Clicks");
            } else {
                viewHolder.clicksValue.setText(totalClicks);
            }


            // createChooser always shows the system picker, even when the user has set a default
            // app for plain-text sends.
            viewHolder.cardView.setOnClickListener(view -> {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText + socialItems.get(pos).getLink());
                context.startActivity(Intent.createChooser(sharingIntent, "Share today's campaign"));
            });

            // Mirrors the card handler.
            viewHolder.shareButton.setOnClickListener(view -> {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText + socialItems.get(pos).getLink());
                context.startActivity(Intent.createChooser(sharingIntent, "Share today's campaign"));
            });
        }
    }

    /**
     * Example: six campaign links give five rows, positions 0 to 4, one for each branch in
     * onBindViewHolder; a null list gives no rows.
     */
    @Override
    public int getItemCount() {
        // the last list entry is not shown as a share target
        return socialItems == null ? 0 : socialItems.size() - 1;
    }

    /**
     * Holds one card's views. Every bind resets clicksValue and clicksText, while each position
     * branch sets the color, the texts and the listeners again.
     */
    class SocialMediaViewHolder extends RecyclerView.ViewHolder {
        TextView addToStatus, clicksValue, tapToAdd, clicksText, secondText;
        LinearLayout cardColor;
        CardView cardView;
        ImageButton shareButton;


        SocialMediaViewHolder(@NonNull View itemView) {
            super(itemView);

            addToStatus = itemView.findViewById(R.id.add_to_status);
            cardColor = itemView.findViewById(R.id.card_color);
            clicksValue = itemView.findViewById(R.id.clicks_value);
            cardView = itemView.findViewById(R.id.card_status);
            tapToAdd = itemView.findViewById(R.id.tap_to_add);
            clicksText = itemView.findViewById(R.id.clicks_text);
            // Every card uses the view with id fb_button as its share button, not only the
            // messenger card.
            shareButton = itemView.findViewById(R.id.fb_button);
            secondText = itemView.findViewById(R.id.second_text);
        }
    }
}
