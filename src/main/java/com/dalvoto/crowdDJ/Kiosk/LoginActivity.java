/*
 * Kiosk sign-in screen. It prefills the username and password from the session, suggests stored
 * usernames as the user types, and starts a login with typed or default guest credentials by
 * posting a LoginStart event. A registered event listener receives LoginResults or LoginError,
 * marshals the work onto the main-thread handler, and on success stores the credentials in the
 * database and opens KioskMainActivity. Session auto-connect is switched off in onCreate and back
 * on in onDestroy. The handler is created in onStart, so every deferred callback assumes onStart
 * has run.
 */
package com.dalvoto.crowdDJ.Kiosk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.ConnectionStatus;
import com.dalvoto.crowdDJ.DataBase.DatabaseSQLHelper;
import com.dalvoto.crowdDJ.DataBase.LoginEntry;
import com.dalvoto.crowdDJ.Drawable.NightlifeAutoCompleteEditBox;
import com.dalvoto.crowdDJ.Drawable.NightlifeOnClickListener;
import com.dalvoto.crowdDJ.Drawable.NightlifeToast;
import com.dalvoto.crowdDJ.Drawable.Popups.GenericPopup;
import com.dalvoto.crowdDJ.Drawable.Popups.KioskInformationPopup;
import com.dalvoto.crowdDJ.Drawable.Popups.ResetPasswordWarningPopup;
import com.dalvoto.crowdDJ.Drawable.Popups.SettingsPasswordPopup;
import com.dalvoto.crowdDJ.EventManager.HDMSEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSEventListener;
import com.dalvoto.crowdDJ.EventManager.HDMSEventManager;
import com.dalvoto.crowdDJ.EventManager.HDMSEvents;
import com.dalvoto.crowdDJ.EventManager.HDMSLoginErrorEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSLoginResult;
import com.dalvoto.crowdDJ.EventManager.HDMSPreviewPlay;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.HDMSLive.Login;
import com.dalvoto.crowdDJ.HDMSLive.SystemsListing.SystemsListing;
import com.dalvoto.crowdDJ.R;

import java.util.List;

public class LoginActivity extends AppCompatActivity implements SettingsPasswordPopup.SettingsPasswordPopupListener, ConnectionStatus.ConnectionStatusInterface {

    private NightlifeAutoCompleteEditBox mUserNameField     = null;
    private TextView mPassword                      = null;
    private Button mDefaultUserButton                              = null;
    private Button mSignInButton                                      = null;
    private Button mBackButton                                      = null;

    private HDMSEventListener mEventListener            = null;

    private DatabaseSQLHelper mDataBase                 = null;
    /**
     * One-shot flag: when set, the next username text change is consumed without querying the
     * database.
     */
    private boolean mIgnore                             = false;
    /**
     * Main-looper handler created in onStart. Event callbacks and settings-password success post
     * through it, so it stays null before onStart.
     */
    private Handler mRunnableHandler;
    private TextWatcher mUserNameWatcher                = null;

    /**
     * Tracks whether the password is shown as plain text. The eye icon is flipped along with it.
     */
    private boolean mIsDisplayingPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mIsDisplayingPassword = false;
        mDataBase = App.mApplication.mDatabaseSQLHelper;

        // Controls must exist before setListener attaches click handlers to the sign-in and guest
        // buttons.
        initializeCtrl();
        setListener();
        App.setMainActivity(this);

        // temporarily don't auto connect
        Login.getInstance().setAutoConnectEnabled(false);

        // Only on devices reporting this exact model string is the root layout forced to software
        // rendering.
        if(Build.MODEL.equals("MEP3-MX6DQ"))
            findViewById(R.id.login_layout).setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        setupUI(findViewById(R.id.login_layout));
    }

    /**
     * Walks the whole view tree recursively. Every view that is not an EditText gets a touch
     * listener that hides the keyboard and returns false, so the touch still reaches the view's
     * normal handling.
     */
    public void setupUI(View view) {

        //Set up touch listener for non-text box views to hide keyboard.
        if(!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard();
                    return false;
                }

            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {

            for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++) {

                View innerView = ((ViewGroup)view).getChildAt(i);
                setupUI(innerView);
            }
        }

        // Runs on every recursive call, so the reset link's listener is set again for each visited
        // view.
        Button button = findViewById(R.id.reset);
        button.setPaintFlags(button.getPaintFlags() |   Paint.UNDERLINE_TEXT_FLAG);
        button.setOnClickListener(new NightlifeOnClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                String username = mUserNameField.getText().toString();
                // A reset needs a real account name: an empty field or the default guest username
                // shows an error popup instead of the warning popup.
                if(username == null || username.isEmpty() || username.equals(HDMSLiveSession.getDefaultUserName()))
                {
                    new GenericPopup(v, 0, "Invalid Username", "Please enter a valid username and try again.", "OK", null).display();
                    return;
                }
                new ResetPasswordWarningPopup(v, username).display();
            }
        });
    }

    private void hideSoftKeyboard() {
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && getCurrentFocus() != null) {
            IBinder binder = getCurrentFocus().getWindowToken();
            if (binder != null)
                inputMethodManager.hideSoftInputFromWindow(binder, 0);
        }
    }

    private void initializeCtrl() {
        try {
            // ignore the text change caused by prefilling the username
            mIgnore = true;

            // Initialize username field
            mUserNameField = findViewById(R.id.uname);
            mUserNameField.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

            // set text for the username
            if (HDMSLiveSession.getDefaultUserName() != null &&
                HDMSLiveSession.getInstance().getUsername() != null &&
                !HDMSLiveSession.getInstance().getUsername().equals(HDMSLiveSession.getDefaultUserName())) {
                // A GUEST session (any case) shows the last username used, or an empty field if
                // that was the default user; any other session shows its own username. For
                // example, session "guest" with last user "dj1" prefills "dj1".
                String username = HDMSLiveSession.getInstance().getUsername().equalsIgnoreCase("GUEST") ?
                    HDMSLiveSession.getInstance().getLastUserName().equals(HDMSLiveSession.getDefaultUserName()) ? "" : HDMSLiveSession.getInstance().getLastUserName() :
                    HDMSLiveSession.getInstance().getUsername();
                mUserNameField.setText(username);
            }

            // initialize the password field
            mPassword = findViewById(R.id.password);
            mPassword.setSelectAllOnFocus(true);
            // The password is prefilled only for a non-guest account whose stored password differs
            // from the default.
            if(HDMSLiveSession.getInstance().getPassword() != null &&
                HDMSLiveSession.getDefaultPassword() != null &&
                !HDMSLiveSession.getInstance().isGuestAccount() &&
                !HDMSLiveSession.getInstance().getPassword().equals(HDMSLiveSession.getDefaultPassword())) {
                mPassword.setText(HDMSLiveSession.getInstance().getPassword());
            }

            // initialize the onFocusListener for the password box - this will clear the hints in the autocompleteedit box
            mPassword.setOnFocusChangeListener((View view, boolean b) -> {
                if(b)
                    mUserNameField.clearHints();
            });

            // Initialize Buttons
            mDefaultUserButton = findViewById(R.id.btnDefaultUser);
            mSignInButton = findViewById(R.id.btnSignIn);
            mBackButton = findViewById(R.id.backButton);

            mBackButton.setOnClickListener(new NightlifeOnClickListener() {
                @Override
                public void onClick(View v) {
                    super.onClick(v);
                    showMainActivity(false);
                }
            });

            // Back is offered only when the session already holds a non-empty username, and it
            // returns to the main activity with showSystems set to "false".
            mBackButton.setVisibility(HDMSLiveSession.getInstance().getUsername() != null && !HDMSLiveSession.getInstance().getUsername().isEmpty()
                ? View.VISIBLE : View.GONE);

            // home and settings ask for the settings password first; onSuccess tells them apart
            NightlifeOnClickListener askPassword = new NightlifeOnClickListener() {
                @Override
                public void onClick(View v) {
                    super.onClick(v);
                    // The clicked view is passed as the last argument so that onSuccess receives
                    // it back.
                    new SettingsPasswordPopup(v, LoginActivity.this, v).display();
                }
            };
            findViewById(R.id.homeButton).setOnClickListener(askPassword);
            findViewById(R.id.settingsButton).setOnClickListener(askPassword);
            findViewById(R.id.diagnosticsButton).setOnClickListener(new NightlifeOnClickListener() {
                @Override
                public void onClick(View v) {
                    super.onClick(v);
                    new KioskInformationPopup(v).display();
                }
            });

            // Each real edit clears the suggestions. For non-empty text, it reloads them from the
            // database's matches for the typed key and keeps focus on the field.
            mUserNameWatcher = new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (mIgnore) {
                        mIgnore = false;
                        return;
                    }
                    mUserNameField.clearHints();

                    if (mDataBase == null || s.length() <= 0)
                        return;
                    // check if there is any string that contains substring
                    String key = s.toString();
                    List<LoginEntry> entries = mDataBase.getUserNames(key);

                    if (entries != null) {
                        mUserNameField.clearHints();
                        for (LoginEntry entry : entries)
                            mUserNameField.addElement(entry.getName());

                        mUserNameField.requestFocus();
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }
            };
            // Any exception in this block skips the remaining setup and is swallowed, so later
            // controls may be left without listeners.
            mUserNameField.addTextChangedListener(mUserNameWatcher);

            // make a delegate for when the user selects a username
            mUserNameField.setSelectListener((String username) -> {
                // Set before setText so that choosing a suggestion does not trigger another
                // database lookup. Focus then moves to the password.
                mIgnore = true;
                mUserNameField.setText(username);
                mPassword.requestFocus();
            });

            // add a delegate for when the user hits enter while in the password fields
            mPassword.setOnEditorActionListener((TextView v,  int actionId, KeyEvent event) -> {
                // Sign-in fires on the Done action, or on an Enter key (IME_NULL) when a hardware
                // keyboard is present.
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                    (actionId == EditorInfo.IME_NULL && mPassword.getResources().getConfiguration().keyboard != Configuration.KEYBOARD_NOKEYS)) {
                    mSignInButton.performClick();
                    return true;
                }
                return false;
            });

            mPassword.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_UP) {
                        // A release to the right of the field's right edge minus the width of its
                        // end drawable counts as a tap on the eye icon. This compares the touch's
                        // raw screen x against the view's right position.
                        if(event.getRawX() >= (mPassword.getRight() -
                            mPassword.getCompoundDrawables()[2].getBounds().width())) {

                            switchDisplayPasswordField();
                            return true;
                        }
                    }
                    return false;
                }
            });
        } catch (Exception e) { }
    }

    private void setListener() {
        try {
            // make a listener for the login results
            mEventListener = new HDMSEventListener() {
                // The handler runs this work on the main thread. The connection-status box is
                // cleared first, then each error kind is mapped to a toast.
                private void onLoginError(HDMSLoginErrorEvent event) {
                    try {
                        mRunnableHandler.post(() -> {
                            ConnectionStatus.getInstance().clear(true);
                            switch(event.getLoginError()) {
                                case ConnectionError:
                                    onConnectionError();
                                    break;
                                case UserDetailsError:
                                    sendToast("Invalid username or password");
                                    break;
                                case TimeOutError:
                                    sendToast("Timed out connecting to Nightlife");
                                    break;
                                case WiFiError:
                                    sendToast("WiFi is turned off");
                                    break;
                                case ManualTimeOutError:
                                case Unknown:
                                    sendToast("An unknown error has occurred, please try again");
                                    break;
                            }
                        });
                    } catch(Exception e) { }
                }

                // With App.mTurnTablet set, a connection failure is treated like a successful
                // login: the entry is saved and the main activity opens with systems shown.
                // Otherwise only a toast appears.
                private void onConnectionError() {
                    if(App.mTurnTablet) {
                        mRunnableHandler.post(() -> {
                            successfulLogin();
                            showMainActivity(true);
                            ConnectionStatus.getInstance().clear(true);
                        });
                    }
                    else
                        sendToast("Failed to connect to Nightlife");
                }

                private void onLoginResults(HDMSLoginResult result) {
                    mRunnableHandler.post(() -> {
                        // make sure we received some systems
                        if (SystemsListing.getInstance().getSystems().size() > 0 || result.getResult() == 0) {
                            successfulLogin();
                            showMainActivity(true);
                        } else
                            sendToast("Wrong user or password!");

                        ConnectionStatus.getInstance().clear(true);
                    });
                }

                @Override
                public void onEvent(HDMSEvent event) {
                    // The casts depend on LoginResults events being HDMSLoginResult and LoginError
                    // events being HDMSLoginErrorEvent.
                    switch (event.getType()) {
                        case LoginResults:
                            onLoginResults((HDMSLoginResult) event);
                            break;
                        case LoginError:
                            onLoginError((HDMSLoginErrorEvent) event);
                            break;
                    }
                }
            };

            // add the types and register
            mEventListener.addEvent(HDMSEvents.LoginResults);
            mEventListener.addEvent(HDMSEvents.LoginError);
            HDMSEventManager.getInstance().addListener(mEventListener);

            // add a delegate for when the button is pressed
            mDefaultUserButton.setOnClickListener((View view) -> {

                logEventOnFirebase("continue_as_guest", "button");

                // set the backend to test login
                ConnectionStatus.getInstance().setListener(this);
                ConnectionStatus.getInstance().setCancelable(true);
                ConnectionStatus.getInstance().show(this, "Retrieving System List\nTouch screen to cancel.", true);
                HDMSLiveSession.getInstance().setConnectionMode(HDMSLiveSession.ConnectionMode.Web);
                SystemsListing.getInstance().resetLastFullListing();
                // The session login must hold the default credentials before LoginStart is posted.
                // The preview event follows LoginStart.
                HDMSLiveSession.getInstance().setLogin(HDMSLiveSession.getDefaultUserName(), HDMSLiveSession.getDefaultPassword());
                HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.LoginStart));
                HDMSEventManager.getInstance().addEvent(new HDMSPreviewPlay(null, null, true));

            });

            // add a delegate for the sign in button
            mSignInButton.setOnClickListener((View view) -> {
                logEventOnFirebase("log_in", "button");

                String username  = mUserNameField.getText().toString();
                String password  = mPassword.getText().toString();

                // set the backend to test login
                HDMSLiveSession.getInstance().setConnectionMode(HDMSLiveSession.ConnectionMode.Web);

                // Both fields are required. If either is empty, a toast is shown and no login
                // event is posted.
                if (!username.isEmpty() && !password.isEmpty()) {
                    HDMSLiveSession.getInstance().setLogin(username, password);
                    ConnectionStatus.getInstance().setListener(this);
                    ConnectionStatus.getInstance().setCancelable(true);
                    ConnectionStatus.getInstance().show(this, "Retrieving System List\nTouch screen to cancel.", true);
                    SystemsListing.getInstance().resetLastFullListing();
                    HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.LoginStart));
                    HDMSEventManager.getInstance().addEvent(new HDMSPreviewPlay(null, null, true));
                } else {
                    sendToast("Please enter a Username and Password.");
                }
            });
        } catch (Exception e) { }
    }

    /**
     * Shows the toast with App.mUseMessageBoard switched off, then restores whatever value it had
     * before.
     */
    public void sendToast(String toast) {
        boolean temp = App.mUseMessageBoard;
        App.mUseMessageBoard = false;
        new NightlifeToast(this, toast, Toast.LENGTH_SHORT).show();
        App.mUseMessageBoard = temp;
    }

    /**
     * If status is false, the intent carries showSystems="false"; if true, the extra is left out.
     * The session username, password and connection mode are passed along as well.
     */
    public void showMainActivity(boolean status) {

        // clear the current system status before switching activities
        HDMSLiveSession.getInstance().clearSystemStatus();

        // set the login information in the new activity
        Intent intent = new Intent(this, KioskMainActivity.class);
        intent.putExtra("username", HDMSLiveSession.getInstance().getUsername());
        intent.putExtra("password", HDMSLiveSession.getInstance().getPassword());
        intent.putExtra("connection", HDMSLiveSession.getInstance().getConnectionMode());
        if(!status) intent.putExtra("showSystems", "false");
        startActivity(intent);
        finish();

        // set an animation to help transition
        overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);

        // clear all of the event listeners
        if(mEventListener != null)
            HDMSEventManager.getInstance().removeListener(mEventListener);
        mEventListener = null;

    }

    @Override
    protected void onStart() {
        super.onStart();

        // send an LoginNewShown event after the activity is complete
        mRunnableHandler = new Handler(getMainLooper());
        mRunnableHandler.postDelayed(() -> {HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.LoginNewShown));}, 200);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // clear the login autocomplete lists
            if(mUserNameField != null)
                mUserNameField.clearHints();

            // clear all of the event listeners
            if(mEventListener != null)
                HDMSEventManager.getInstance().removeListener(mEventListener);

            // clear the connection status box
            ConnectionStatus.getInstance().clear(true);

            // clear the username watcher for the next activity
            if(mUserNameField != null && mUserNameWatcher != null)
                mUserNameField.removeTextChangedListener(mUserNameWatcher);
            mUserNameWatcher = null;
        } catch(Exception e) { }

        // restore auto connect
        Login.getInstance().setAutoConnectEnabled(true);
    }

    /**
     * Saves what is in the fields with id 0. Only when both fields are empty (as in a guest login
     * with blank fields) are the default credentials stored instead. For example, username "dj1"
     * with an empty password is saved as typed. Errors are swallowed.
     */
    private void successfulLogin() {
        try {
            // save the username and login into the database
            if(mUserNameField != null && mPassword != null && mUserNameField.getText() != null && mPassword.getText() != null) {
                String username = mUserNameField.getText().toString();
                String password = mPassword.getText().toString();

                if (mDataBase != null) {
                    if (password.isEmpty() && username.isEmpty())
                        mDataBase.addLoginEntry(new LoginEntry(0, HDMSLiveSession.getDefaultUserName(), HDMSLiveSession.getDefaultPassword()));
                    else
                        mDataBase.addLoginEntry(new LoginEntry(0, username, password));
                }
            }
        } catch (Exception e) { }
    }

    @Override
    public void dismiss() {

    }

    @Override
    public void onSuccess(View v, String data) {
        // Opens the system settings when the password was entered from the settings button; any
        // other view opens the home launcher as a new task. Both wait 500 ms on the handler.
        if(v.getId() == R.id.settingsButton) {
            mRunnableHandler.postDelayed(() -> {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
            }, 500);
        }
        else {
            mRunnableHandler.postDelayed(() -> {
                Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                homeIntent.addCategory( Intent.CATEGORY_HOME );
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(homeIntent);
            }, 500);
        }
    }

    @Override
    public void onCSIDismiss() {
        // Called when the connection-status box is dismissed by touch, and aborts the system-list
        // refresh that the login started.
        Login.getInstance().cancelRefreshSystemList();
    }

    private void logEventOnFirebase(String name, String uiElement) {
        Bundle params = new Bundle();
        params.putString("ui_element", uiElement);
    }

    private void switchDisplayPasswordField() {
        // Hidden mode masks the text and shows the visibility-off icon. Shown mode uses
        // HideReturnsTransformationMethod to display the plain text with the visibility icon. The
        // right drawable changed here is also the hit area used by the password touch listener.
        if(mIsDisplayingPassword) {
            mPassword.setTransformationMethod(new PasswordTransformationMethod());
            mPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.visibility_off, 0);
            mIsDisplayingPassword = false;
        } else {
            mPassword.setTransformationMethod(new HideReturnsTransformationMethod());
            mPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.visibility, 0);
            mIsDisplayingPassword = true;
        }
    }
}
