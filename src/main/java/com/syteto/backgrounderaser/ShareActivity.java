/*
 * Shows the app's finished photo and offers buttons that send it to other apps. onCreate takes the
 * bitmap from the application object, saves it once to get a file path, and wires six buttons to
 * onClick. Each click builds an ACTION_SEND intent for image/jpeg pointing at that file. The
 * intent either targets one package directly or goes through share(), which filters installed apps
 * by name. Every click then logs a "share_image" analytics event naming the chosen target. Ads
 * load only in the store build: a banner plus an interstitial shown shortly after it loads; other
 * builds hide the banner.
 */
package com.syteto.backgrounderaser;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.syteto.util.comman;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareActivity extends Activity implements View.OnClickListener {

    /**
     * Final photo read from the application's final_photo field in onCreate.
     */
    Bitmap bitmap;
    ImageView img_photo;
    AdRequest.Builder adRequestBuilder;
    /**
     * Path of the saved copy of the photo; every share button streams this same file.
     */
    String filePath;
    private FirebaseAnalytics mFirebaseAnalytics;
    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_share);
        img_photo = (ImageView) findViewById(R.id.img_photo);
        bitmap = ((BackgroundEraser) getApplication()).final_photo;
        // Saved once per creation, so repeated taps share one file instead of writing new ones.
        filePath = comman.saveBitmap(bitmap, true, ShareActivity.this);

        img_photo.setImageBitmap(bitmap);

        findViewById(R.id.whats_app_share).setOnClickListener(this);
        findViewById(R.id.facebook_share).setOnClickListener(this);
        findViewById(R.id.mail_share).setOnClickListener(this);
        findViewById(R.id.instagram_share).setOnClickListener(this);
        findViewById(R.id.twitter_share).setOnClickListener(this);
        findViewById(R.id.more_app_share).setOnClickListener(this);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Records an app activation with the Facebook SDK event logger.
        AppEventsLogger.activateApp(this);
        loadAds();
    }

    private void loadAds() {
        // Only the store version requests ads; the else branch hides the banner.
        if (comman.isStoreVersion(ShareActivity.this)) {
            AdView mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);

            // The toast appears as soon as the requests start, before either ad has loaded.
            Toast.makeText(ShareActivity.this, "ad is loading, please" +
                    "wait...", Toast.LENGTH_SHORT).show();

            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));

            adRequestBuilder = new AdRequest.Builder();
            mInterstitialAd.loadAd(adRequestBuilder.build());

            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Shows the interstitial 1.5 seconds after it loads, without holding up the
                    // main thread, unless the screen is finishing by then.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (!isFinishing()) {
                                mInterstitialAd.show();
                            }
                        }
                    }, 1500);
                }

                @Override
                public void onAdClosed() {

                }
            });
        } else {
            // INVISIBLE hides the banner but keeps its layout space, so the other views do not
            // shift.
            AdView mAdView = (AdView) findViewById(R.id.adView);
            mAdView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.DONUT)
    public void onClick(View v) {
        String Type = "";
        switch (v.getId()) {
            case R.id.whats_app_share:
                Type = "whats app";
                Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                // setPackage limits the intent to that one package; if it is not installed,
                // startActivity throws ActivityNotFoundException, which the catch turns into a
                // toast.
                whatsappIntent.setPackage("com.whatsapp");
                whatsappIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
                whatsappIntent.setType("image/jpeg");
                whatsappIntent.putExtra(Intent.EXTRA_TEXT, "Created by :  " + getResources().getString(R.string.app_name) +
                        "http://play.google.com/store/apps/details?id=" + getPackageName());
                try {
                    startActivity(whatsappIntent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(ShareActivity.this, "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.facebook_share:
                Type = "facebook";
                // The string is matched as a substring of package and activity names inside
                // share(), not as an exact package.
                share("facebook", filePath);
                break;

            case R.id.mail_share:
                Type = "mail";
                share("gmail", filePath);
                break;

            case R.id.instagram_share:
                Type = "instagram";
                share("instagram", filePath);
                break;

            case R.id.twitter_share:
                Type = "twitter";
                // The full package name serves as match text; share() swaps it for a readable name
                // only in its failure toast.
                share("com.twitter.android", filePath);
                break;

            case R.id.more_app_share:
                Type = "other";
                // No package filter here, so the system chooser lists every app that accepts
                // image/jpeg.
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_SUBJECT, "Created by :" + getResources().getString(R.string.app_name));
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
                share.setType("image/jpeg");
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, "send"));
                break;
        }
        // Runs after every case, including a failed launch, so the event records the button
        // tapped, not a completed share.
        Bundle params = new Bundle();
        params.putString("type", Type);
        mFirebaseAnalytics.logEvent("share_image", params);
    }

    /**
     * Lists every activity that accepts an image/jpeg ACTION_SEND. It keeps those whose package or
     * activity name, lowercased, contains nameApp, each with its own targeted intent carrying text
     * and the image. The first kept intent becomes the chooser's main target and the rest become
     * initial choices. For example, with "gmail" and one matching activity, the list holds one
     * intent, remove(0) takes it and the extra list is empty.
     */
    @TargetApi(Build.VERSION_CODES.DONUT)
    public void share(String nameApp, String imagePath) {

        try {
            List<Intent> targetedShareIntents = new ArrayList<Intent>();

            Intent share = new Intent(android.content.Intent.ACTION_SEND);
            share.setType("image/jpeg");
            PackageManager pm = getPackageManager();
            List<ResolveInfo> resInfo = pm.queryIntentActivities(share, 0);
            // With no image/jpeg handler installed at all, nothing is launched and no toast is
            // shown.
            if (!resInfo.isEmpty()) {
                for (ResolveInfo info : resInfo) {
                    Intent targetedShare = new Intent(
                            android.content.Intent.ACTION_SEND);
                    targetedShare.setType("image/jpeg");
                    // Only the installed names are lowercased, so nameApp must already be
                    // lowercase to match; every caller passes a lowercase string.
                    if (info.activityInfo.packageName.toLowerCase().contains(nameApp) ||
                            info.activityInfo.name.toLowerCase().contains(nameApp)) {
                        targetedShare.putExtra(Intent.EXTRA_SUBJECT,
                                "Let's Try");
                        targetedShare.putExtra(Intent.EXTRA_TEXT,
                                "Created by :  " + getResources().getString(R.string.app_name) + " http://play.google.com/store/apps/details?id=" + getPackageName());
                        targetedShare
                                .putExtra(
                                        Intent.EXTRA_STREAM,
                                        Uri.fromFile(new File(imagePath)));
                        targetedShare.setPackage(info.activityInfo.packageName);
                        targetedShareIntents.add(targetedShare);
                    }
                }
                // throws when no matching app was found, handled below
                Intent chooserIntent = Intent.createChooser(
                        targetedShareIntents.remove(0), "Select app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                        targetedShareIntents
                                .toArray(new Parcelable[]{}));
                startActivity(chooserIntent);
            }
        } catch (Exception ex) {
            // Any failure, including an empty match list, lands here, and the toast names the app
            // the user chose.
            if (nameApp.equals("com.twitter.android")) {
                nameApp = "Twitter";
            }

            Toast.makeText(this, nameApp + " is not install in this device",
                    Toast.LENGTH_SHORT).show();
        }
    }


}
