/*
 * Asks for location permissions from a continue button, then moves on and starts location services
 * if the user granted anything. App.mAutoUpdate picks the next screen: the storage-permission
 * screen when true, otherwise the intro pager.
 */
package com.dalvoto.crowdDJ.Activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.Kiosk.KioskMainActivity;
import com.dalvoto.crowdDJ.R;

public class LocationRequestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_services);
        final Button continueButton = (Button) findViewById(R.id.continueButton);

        continueButton.setOnClickListener(v -> {
            // Background location is added only on API 29 and above; both requests use code 99.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                        99);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        99);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Navigation happens first and does not depend on the answer.
        Class activity = App.mAutoUpdate ? ExternalStorageActivity.class : IntroActivity.class;
        startActivity(new Intent(LocationRequestActivity.this, activity));
        LocationRequestActivity.this.finish();
        LocationRequestActivity.this.overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);

        // The first granted entry, for any of the requested permissions, clears the kiosk stop
        // flag and starts location services once; if nothing was granted, no more work is done.
        for(int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                KioskMainActivity.mAppStopped = false;
                App.mApplication.startLocationServices();
                return;
            }
        }
    }
}
