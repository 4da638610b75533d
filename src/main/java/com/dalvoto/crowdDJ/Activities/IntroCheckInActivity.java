/*
 * Collects a display name before the kiosk screen opens. A text watcher enables the continue
 * button, and swaps the logo to its colour version, only while the name field is not empty. The
 * button stores the name as the session alias and opens KioskMainActivity with showSystems set to
 * "false". The keyboard's action key uses the same button, or shows a warning toast when no name
 * has been entered yet.
 */
package com.dalvoto.crowdDJ.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.Drawable.NightlifeToast;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.Kiosk.KioskMainActivity;
import com.dalvoto.crowdDJ.R;
import com.dalvoto.crowdDJ.databinding.ActivityIntroCheckinBinding;

public class IntroCheckInActivity extends AppCompatActivity {

    private ActivityIntroCheckinBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityIntroCheckinBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setupEditButton();
        binding.introContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button and showing a waiting label blocks a second tap while the
                // next activity starts.
                binding.introContinueButton.setEnabled(false);
                binding.introContinueButton.setText("Please Wait ...");
                HDMSLiveSession.getInstance().setAlias(binding.userName.getText().toString());
                Intent intent = new Intent(IntroCheckInActivity.this, KioskMainActivity.class);
                // Passed as the string "false", not as a boolean extra.
                intent.putExtra("showSystems", "false");
                IntroCheckInActivity.this.startActivity(intent);
                IntroCheckInActivity.this.finish();
                IntroCheckInActivity.this.overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
            }
        });
    }

    private void setupEditButton() {
        binding.userName.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // One character is enough to enable continue, and clearing the field disables it
                // again; the logo follows the button's enabled state.
                binding.introContinueButton.setEnabled(s.length() >= 1);
                int resource = binding.introContinueButton.isEnabled() ? R.drawable.crowddj_logo_color :
                        R.drawable.crowddj_logo;
                binding.introCheckinCrowddjLogo.setImageDrawable(ResourcesCompat.getDrawable(binding.introCheckinCrowddjLogo.getResources(),
                        resource, null));

            }
        });

        binding.userName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts most editor actions, so the action key on any keyboard submits the name.
                if (actionId == EditorInfo.IME_NULL
                        || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || event.getAction() == KeyEvent.KEYCODE_ENTER ) {
                    if (binding.introContinueButton.isEnabled()) {
                        // The keyboard is hidden before performClick runs the continue handler,
                        // and that handler sets the same alias again.
                        HDMSLiveSession.getInstance().setAlias(binding.userName.getText().toString());
                        InputMethodManager
                                imm = (InputMethodManager) IntroCheckInActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(binding.userName.getWindowToken(), 0);
                        binding.introContinueButton.performClick();
                    } else {
                        // The message board is switched off only for the time this toast is built
                        // and shown, then restored, so the global setting is the same afterwards.
                        boolean useBoard = App.mUseMessageBoard;
                        App.mUseMessageBoard = false;
                        new NightlifeToast(IntroCheckInActivity.this, getString(R.string.crowddj_name_warning_text), Toast.LENGTH_LONG).show();
                        App.mUseMessageBoard = useBoard;
                    }
                    // Returning true consumes the handled actions; any other action gets the
                    // default behaviour.
                    return true;
                } else {
                    return false;
                }
            }
        });
    }
}
