/*
 * Privacy-consent screen where a checkbox gates the continue button. Continuing records the
 * consent in preferences, then moves to the location request on API 23 and above or straight to
 * the intro on older versions. A separate button opens the privacy policy in a browser. On older
 * devices with location services off, a popup asking to turn them on appears shortly after launch.
 */
package com.dalvoto.crowdDJ.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;

import com.dalvoto.crowdDJ.Drawable.NightlifeOnClickListener;
import com.dalvoto.crowdDJ.Drawable.NightlifeToggleButton;
import com.dalvoto.crowdDJ.Drawable.Popups.LocationServicePopup;
import com.dalvoto.crowdDJ.MachineSettings;
import com.dalvoto.crowdDJ.R;
import com.dalvoto.crowdDJ.databinding.ActivityIntroPrivacyBinding;

public class PrivacyActivity extends AppCompatActivity{

    private ActivityIntroPrivacyBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityIntroPrivacyBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.continuePrivacyButton.setOnClickListener(v -> {
            // Writes NeverRunPrivacy as false in the "privacypolicy" preferences; apply() saves in
            // the background, so navigation is not delayed.
            SharedPreferences prefs = getSharedPreferences("privacypolicy", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("NeverRunPrivacy",false);
            editor.apply();

            // Runtime permission requests exist only from API 23, so older devices skip the
            // location request screen.
            Intent intent = new Intent(
                    PrivacyActivity.this,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? LocationRequestActivity.class : IntroActivity.class
                    );
            PrivacyActivity.this.startActivity(intent);
            PrivacyActivity.this.finish();
            PrivacyActivity.this.overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
        });

        // The checkbox state alone drives the button: checked gives an enabled button with green
        // text, unchecked a disabled one with grey text.
        binding.privacyCheckbox.setListener(new NightlifeToggleButton.NightlifeToggleButtonInterface() {
            @Override
            public void onChecked(ToggleButton me, boolean isChecked) {
                binding.continuePrivacyButton.setEnabled(isChecked);
                int colour = isChecked ? R.color.StormGreen : R.color.grey_light_2;
                binding.continuePrivacyButton.setTextColor(
                        binding.continuePrivacyButton.getResources().getColor(colour));
            }

            @Override
            public boolean onClick(ToggleButton me) {
                return true;
            }
        });

        binding.privacyPolicyButton.setOnClickListener(new NightlifeOnClickListener() {
            @Override
            public void onClick(View v) {
                Uri webpage = Uri.parse("https://www.venue-music.example/blog/our-privacy-policy/");
                Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                startActivity(intent);
            }
        });

        // Only before API 23, where the location request screen is skipped, is the user prompted
        // here to turn location services on.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M) &&
                !MachineSettings.isLocationServicesEnabled(this.getBaseContext())) {
            // Waits one second before showing the popup; if the window token is no longer valid
            // when it runs, for example because the user has already left, the BadTokenException
            // is caught and no popup appears.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        new LocationServicePopup(binding.privacyPolicyButton, PrivacyActivity.this);
                    } catch (WindowManager.BadTokenException ignored) {

                    }
                }
            }, 1000);
        }
    }
}
