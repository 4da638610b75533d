/*
 * Offers a Spotify login step during onboarding, then leaves for the check-in screen as soon as a
 * login outcome arrives or the user skips. It registers itself as App's main activity, sets a
 * main-looper handler, and listens on the event manager for the two Spotify login events. The
 * login window's result comes back through onActivityResult and is passed on to MusicPreview.
 */
package com.dalvoto.crowdDJ.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.Drawable.NightlifeToast;
import com.dalvoto.crowdDJ.EventManager.HDMSBooleanEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSEventListener;
import com.dalvoto.crowdDJ.EventManager.HDMSEventManager;
import com.dalvoto.crowdDJ.EventManager.HDMSEvents;
import com.dalvoto.crowdDJ.MusicPreview.MusicPreview;
import com.dalvoto.crowdDJ.R;
import com.dalvoto.crowdDJ.databinding.ActivitySpotifyBinding;

public class SpotifyActivity extends AppCompatActivity {

    private ActivitySpotifyBinding binding;
    private HDMSEventListener mEventListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySpotifyBinding.inflate(getLayoutInflater());

        App.setMainActivity(this);
        App.setRunnableHandler(new Handler(getMainLooper()));

        setContentView(binding.getRoot());

        mEventListener = new HDMSEventListener() {
            @Override
            public void onEvent(HDMSEvent event) {
                // The message board is switched off while the toasts are queued and restored
                // afterwards; the toasts themselves run later on the main handler.
                boolean useMessageBoard = App.mUseMessageBoard;
                App.mUseMessageBoard = false;
                switch (event.getType()) {
                    case SpotifyLoggedIn:
                        // A false login result falls through into the failure case and shows the
                        // failure toast; both events then lead to transition().
                        if (((HDMSBooleanEvent) event).getBoolean()) {
                            App.getRunnableHandler().post(() ->
                                    new NightlifeToast(SpotifyActivity.this, "Connected to Spotify", Toast.LENGTH_LONG).show());
                            break;
                        }
                    case SpotifyLoginFailed:
                        App.getRunnableHandler().post(() ->
                                new NightlifeToast(SpotifyActivity.this, "Failed to connect to Spotify", Toast.LENGTH_LONG).show());
                        break;
                }
                App.mUseMessageBoard = useMessageBoard;

                transition();
            }
        };

        mEventListener.addEvent(HDMSEvents.SpotifyLoggedIn);
        mEventListener.addEvent(HDMSEvents.SpotifyLoginFailed);
        HDMSEventManager.getInstance().addListener(mEventListener);

        binding.connectSpotifyButton.setOnClickListener(view ->
                MusicPreview.getInstance().openLoginWindow(false));
        binding.skipButton.setOnClickListener(view -> transition());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Once the login window returns, skip is hidden and the button reads "Connecting" while it
        // waits for the login event.
        binding.skipButton.setVisibility(View.GONE);
        binding.connectSpotifyButton.setText("Connecting");
        MusicPreview.getInstance().onActivityResult(requestCode, resultCode, intent);
    }

    private void transition() {
        // Unregisters first so a later login event cannot start the check-in screen a second time;
        // both the skip button and the login events end up here.
        HDMSEventManager.getInstance().removeListener(mEventListener);
        startActivity(new Intent(this, IntroCheckInActivity.class));
        finish();
        overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
    }
}
