/*
 * Shows a screen whose continue button asks for storage permissions and then, whatever the user
 * answers, moves on to the intro pager. The button handler sends the request and the result
 * callback does the navigation, so nothing advances until the system dialog returns.
 */
package com.dalvoto.crowdDJ.Activities;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.dalvoto.crowdDJ.R;
import com.dalvoto.crowdDJ.databinding.ActivityExternalStorageBinding;

public class ExternalStorageActivity extends AppCompatActivity {

    private ActivityExternalStorageBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityExternalStorageBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.externalStorageContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On API 23 and above the install-packages permission is added to the same
                // request, while older versions ask only for the two storage permissions; both
                // paths use request code 53.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ActivityCompat.requestPermissions(ExternalStorageActivity.this, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.REQUEST_INSTALL_PACKAGES
                    }, 53);
                } else {
                    ActivityCompat.requestPermissions(ExternalStorageActivity.this, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, 53);
                }
            }
        });
    }

    /**
     * Ignores requestCode and grantResults, so any reply, granted or denied, starts IntroActivity
     * and finishes this screen so that Back does not return to it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        startActivity(new Intent(ExternalStorageActivity.this, IntroActivity.class));
        ExternalStorageActivity.this.finish();
        // Called after startActivity and finish so the app's enter and leave animations replace
        // the default transition.
        ExternalStorageActivity.this.overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
    }
}
