/*
 * Shows a full-screen, focusable confirmation popup. Its disconnect button closes it and then
 * calls the listener's onMPLogout. The close and cancel buttons, or a tap released outside the
 * central frame, only close it. The window field is nulled on dismissal, so display works only
 * until the popup is first closed.
 */
package com.dalvoto.crowdDJ.Drawable.Popups;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dalvoto.crowdDJ.Drawable.NightlifeOnClickListener;
import com.dalvoto.crowdDJ.R;

@SuppressWarnings("deprecation")
public class MusicPreviewLogout 
{
   public interface MusicPreviewLogoutListener
   {
      /**
       * Called only when the disconnect button is pressed, after the popup has closed.
       */
      void onMPLogout();
   }

   private PopupWindow                 mWindow;
   private View                        mView;
   private MusicPreviewLogoutListener  mListener;

   public MusicPreviewLogout(View view, MusicPreviewLogoutListener listener)
   {
      mView = view;
      mListener = listener;

      LayoutInflater inflater = (LayoutInflater)view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.music_preview_logout, null);

      mWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
      mWindow.setBackgroundDrawable(new BitmapDrawable());
      // Focus lets the popup take input ahead of the window beneath it.
      mWindow.setFocusable(true);

      final LinearLayout frame = (LinearLayout) layout.findViewById(R.id.frame);

      // Dismiss when a touch is released outside the frame
      mWindow.setTouchInterceptor
      (
         new OnTouchListener()
         {
            // Press-time snapshot of the frame's bounds in its own coordinates and of its location
            // in the window.
            Rect mRect = new Rect();
            int[] mPos = new int[2];

            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
               switch (event.getAction())
               {
               case MotionEvent.ACTION_DOWN: 
                  frame.getDrawingRect(mRect);
                  frame.getLocationInWindow(mPos);
                  // Not consumed, so presses still reach the buttons.
                  return false;
               case MotionEvent.ACTION_UP:
                  // Shifts the release point into frame coordinates by subtracting the frame's
                  // window position. For example, with the frame at y 300 and a release at y 100
                  // in a view whose top is 0, y becomes -200, which is outside the rect, so the
                  // popup closes and consumes the event.
                  if (mRect != null && !mRect.contains(view.getLeft() + (int) event.getX() - mPos[0], view.getTop() + (int) event.getY() - mPos[1]))
                  {
                     dismiss();
                     return true;
                  }
               }
               // Other actions, and releases inside the frame, pass through unconsumed.
               return false;    
            }
         }
      );

      ((ImageButton)layout.findViewById(R.id.close_disconnect_spotify_button)).setOnClickListener
      (
         new NightlifeOnClickListener() 
         {
            @Override
            public void onClick(View v)
            {
               super.onClick(v);
               dismiss();
            }
         }
      );

      ((Button)layout.findViewById(R.id.cancel_disconnect_spotify_button)).setOnClickListener
      (
         new NightlifeOnClickListener() 
         {
            @Override
            public void onClick(View v)
            {
               super.onClick(v);
               dismiss();
            }
         }
      );
      
      ((Button)layout.findViewById(R.id.disconnect_spotify_button)).setOnClickListener
      (
         new NightlifeOnClickListener() 
         {
            @Override
            public void onClick(View v)
            {
               super.onClick(v);
               dismiss();
               // The listener may be null, in which case the button just closes the popup.
               if(mListener != null) mListener.onMPLogout();       
            }
         }
      );
   }

   public void display()
   {
      // Anchored to the bottom of the anchor's window; after dismiss the window is null and this
      // does nothing.
      if(mWindow != null && mView != null) 
         mWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0); 
   }
   
   /**
    * Reachable only from the popup's own controls and outside taps, since it is private.
    */
   private void dismiss()
   {
      if (mWindow != null)
         mWindow.dismiss();
      
      mWindow = null;
   }
}
