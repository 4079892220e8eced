/*
 * Shows the splash screen, then hands off once to TransLaunchFullAdsActivity. First-time users see
 * a fade-in image and a start layout they must tap, and that tap also clears the first-time flag.
 * Returning users see the logo instead, and launch happens on whichever comes first: the ad-cache
 * callback from AHandler or a 6-second timer. The appLaunch flag lets the hand-off run only once,
 * and click_type and click_value extras that opened the splash are passed on.
 */
package com.melsanor.vidmaker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.adshandler.AHandler;
import app.fcm.GCMPreferences;
import app.listener.OnCacheFullAdLoaded;
import app.serviceprovider.Utils;

import com.melsanor.vidmaker.R;
import com.melsanor.vidmaker.firebase.TransLaunchFullAdsActivity;

public class SplashActivity extends BaseActivity {
    /**
     * Set by the first launchApp call; later calls from the timer, the ad callback or the tap do
     * nothing.
     */
    private boolean appLaunch;
    private Animation animation;
    private Handler handler;
    private ImageView imageView;
    RelativeLayout layoutStart;
    private GCMPreferences mPreference;

    /**
     * launchRunnable is built once here so the same instance can be posted to handler and later
     * removed from it.
     */
    public SplashActivity() {
        appLaunch = false;
        launchRunnable = () -> launchApp();
    }

    private Runnable launchRunnable;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.activity_splash_screen);

        if (mPreference == null) {
            mPreference = new GCMPreferences(this);
        }

        appLaunch = false;
        imageView = findViewById(R.id.imageView);
        // The ad-cache callback launches only for returning users, since first-time users still
        // have to tap the start layout; after launching it cancels the pending 6 s timer.
        AHandler.getInstance().v2CallOnSplash(SplashActivity.this,new OnCacheFullAdLoaded() {
            @Override
            public void onCacheFullAd() {
                if (!mPreference.isFirsttime()) {
                    launchApp();
                    try {
                        if (handler != null) {
                            handler.removeCallbacks(launchRunnable);
                        }
                    } catch (Exception e) {
                        System.out.println("exception splash 1 " + e);
                    }
                }
            }
        });
        animation = AnimationUtils.loadAnimation(this, R.anim.fade_in_splash);
        layoutStart = findViewById(R.id.layoutStart);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // The start layout appears only once the fade-in ends, and only for first-time
                // users.
                if (mPreference.isFirsttime()) {
                    layoutStart.setVisibility(View.VISIBLE);
                } else {
                    layoutStart.setVisibility(View.GONE);
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        layoutStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchApp();
                // The first-time flag is cleared only through this tap.
                mPreference.setFirstTime(false);
            }
        });

        if (mPreference.isFirsttime()) {
            imageView.setAnimation(animation);
        } else {
            findViewById(R.id.imageView).setVisibility(View.GONE);
            ImageView imageViewLogo = findViewById(R.id.Logo);
            imageViewLogo.setVisibility(View.VISIBLE);
            imageViewLogo.setAnimation(animation);
            layoutStart.setVisibility(View.GONE);
            handler = new Handler();
            // Fallback launch after 6,000 ms in case the ad callback does not come first.
            handler.postDelayed(launchRunnable, 6000L);
        }
        LinearLayout layout_tnc = findViewById(R.id.layout_tnc);
        new Utils().showPrivacyPolicy(SplashActivity.this,layout_tnc,mPreference.isFirsttime());
        LinearLayout layout_banner=findViewById(R.id.adsbanner);
        layout_banner.addView(AHandler.getInstance().getAdaptiveBanner(SplashActivity.this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left before the 6 s timer fires launches nothing afterwards.
        if (handler != null) {
            handler.removeCallbacks(launchRunnable);
        }
    }

    private void launchApp() {
        if (!appLaunch) {
            appLaunch = true;
            appLaunch(TransLaunchFullAdsActivity.class);
            finish();
        }
    }

    private void appLaunch(Class<?> activeClass) {
        Intent intent = getIntent();
        String click_type = intent.getStringExtra("click_type");
        String click_value = intent.getStringExtra("click_value");

        // Both extras must be present to be passed on; with either one missing, the target gets
        // only full_ads_type "Launch".
        if (click_type != null && click_value != null) {
            launchAppWithMapper(activeClass, click_type, click_value);
        } else {
            startActivity((new Intent(this, activeClass))
                    .putExtra("full_ads_type", "Launch"));
        }
    }

    private void launchAppWithMapper(Class<?> activeClass, String click_type, String click_value
    ) {
        startActivity((new Intent(this, activeClass))
                .putExtra("click_type", click_type)
                .putExtra("click_value", click_value)
                .putExtra("full_ads_type", "Launch"));
    }
}
