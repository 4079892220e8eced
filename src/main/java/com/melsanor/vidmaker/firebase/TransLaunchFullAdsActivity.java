package com.melsanor.vidmaker.firebase;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.melsanor.vidmaker.activity.MainDashboardActivity;

/**
 * Transit screen between the splash or the exit prompt and what follows, chosen by the
 * "full_ads_type" extra. "Launch" opens the dashboard with the notification extras passed on;
 * "Exit" only closes, which ends the app.
 */
public class TransLaunchFullAdsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if ("Launch".equals(intent.getStringExtra("full_ads_type"))) {
            startActivity(new Intent(this, MainDashboardActivity.class)
                    .putExtra("click_type", intent.getStringExtra("click_type"))
                    .putExtra("click_value", intent.getStringExtra("click_value")));
        }
        finish();
    }
}
