/*
 * A JumpToMusicZoneList event that carries an Android View and two flags, one for returning to
 * login and one for showing a back button.
 */
package com.dalvoto.crowdDJ.EventManager;

import android.view.View;

public class HDMSJumpToMusicZoneListEvent extends HDMSEvent {
    /**
     * Holding the View keeps it reachable for as long as the event is referenced, including while
     * it waits in the manager's queue.
     */
    private View mView;
    private boolean mReturnToLogin;
    private boolean mShowBackButton;

    public HDMSJumpToMusicZoneListEvent(View view, boolean showReturnToLogin, boolean showBackButton) {
        super(HDMSEvents.JumpToMusicZoneList);
        mView = view;
        mReturnToLogin = showReturnToLogin;
        mShowBackButton = showBackButton;
    }

    public View getView() {
        return mView;
    }

    public boolean isReturnToLogin() {
        return mReturnToLogin;
    }

    public boolean isShowBackButton() {
        return mShowBackButton;
    }
}
