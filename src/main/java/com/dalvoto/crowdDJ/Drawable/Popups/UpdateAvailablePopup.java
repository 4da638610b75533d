/*
 * Shows a full-size popup telling the user that an update is ready, and passes the choice to a
 * listener. Pressing the update button hands the stored file path and installer session to
 * install(). Any other dismissal reports cancel(). A window token failure while showing is
 * ignored, so the popup may never appear.
 */
package com.dalvoto.crowdDJ.Drawable.Popups;

import android.content.Context;
import android.content.pm.PackageInstaller;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dalvoto.crowdDJ.Drawable.NightlifeOnClickListener;
import com.dalvoto.crowdDJ.R;

public class UpdateAvailablePopup {
    public interface UpdateAvailablePopupListener {
        void install(String filePath, PackageInstaller.Session session);
        void cancel();
    }

    private PopupWindow mWindow;
    private UpdateAvailablePopupListener mListener;
    private String mFilePath;

    public UpdateAvailablePopup(View parent, UpdateAvailablePopupListener listener, String filePath, final PackageInstaller.Session installerSession) {
        mFilePath = filePath;
        mListener = listener;
        LayoutInflater inflater = (LayoutInflater) (parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.update_available_popup, null);

        mWindow = new PopupWindow(layout, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        mWindow.setBackgroundDrawable(new BitmapDrawable());
        mWindow.setFocusable(true);
        mWindow.setTouchable(true);
        // Reports cancel on every dismissal unless the update button has already cleared
        // mListener.
        mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mListener != null)
                    mListener.cancel();
            }
        });

        // If the parent's window token is no longer valid, the popup is simply not shown.
        try {
            mWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);

        } catch (WindowManager.BadTokenException e) {
            //Ignore this
        }

        Button updateButton =(Button)layout.findViewById(R.id.update_button);

        updateButton.setOnClickListener(new NightlifeOnClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);

                if (mListener != null)
                    mListener.install(mFilePath, installerSession);
                // Cleared before dismissPopup(), so the dismiss listener does not also report
                // cancel after install.
                mListener = null;

                dismissPopup();
            }
        });
    }

    /**
     * Nulls the window after closing it, so a repeated call does nothing.
     */
    private void dismissPopup() {
        if (mWindow != null)
            mWindow.dismiss();

        mWindow = null;
    }
}
