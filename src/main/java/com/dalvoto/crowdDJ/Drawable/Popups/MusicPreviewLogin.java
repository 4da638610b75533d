/*
 * Shows a full-screen, focusable yes/no popup. The yes button closes it and then calls the
 * listener's onMPLogin. The no and cancel buttons, or a tap released outside the central frame,
 * only close it. Dismissal nulls the window, so display does nothing afterwards and a new instance
 * is needed to ask again.
 */
package com.dalvoto.crowdDJ.Drawable.Popups;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dalvoto.crowdDJ.Drawable.NightlifeOnClickListener;
import com.dalvoto.crowdDJ.R;

@SuppressWarnings("deprecation")
public class MusicPreviewLogin 
{
   public interface MusicPreviewLoginListener
   {
      /**
       * Called only after the yes button is pressed, once the popup has already closed.
       */
      void onMPLogin();
   }

   private PopupWindow                 mWindow = null;
   private View                        mView;
   private MusicPreviewLoginListener   mListener;

   public MusicPreviewLogin(View view, MusicPreviewLoginListener listener)
   {
      mView = view;
      mListener = listener;

      LayoutInflater inflater = (LayoutInflater)view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.music_preview_login, null);

      WindowManager wm = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
      Display display = wm.getDefaultDisplay();
      
      mWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
      // Top padding is 12.5% of the display height, e.g. 240 px on a 1920 px display, plus 20 px
      // on each side.
      layout.setPadding(20, (int) (0.125f * display.getHeight()), 20, 0);
      mWindow.setBackgroundDrawable(new BitmapDrawable());
      // Focusable makes the popup take input focus ahead of the window beneath it.
      mWindow.setFocusable(true);

      final LinearLayout frame = (LinearLayout) layout.findViewById(R.id.frame);

      // Dismiss when a touch is released outside the frame
      mWindow.setTouchInterceptor
      (
         new OnTouchListener()
         {
            // The frame's bounds in its own coordinates and its location in the window, captured
            // on each press and read on the matching release.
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
                  // Returning false lets the press reach the buttons inside the frame.
                  return false;
               case MotionEvent.ACTION_UP:
                  // Converts the release point to frame coordinates. With the frame at window x 20
                  // and a release at x 10 in a view whose left is 0, x becomes -10, which is
                  // outside the rect, so the popup closes and the event is consumed.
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

      ((Button)layout.findViewById(R.id.noButton)).setOnClickListener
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
      
      ((Button)layout.findViewById(R.id.yesButton)).setOnClickListener
      (
         new NightlifeOnClickListener() 
         {
            @Override
            public void onClick(View v)
            {
               super.onClick(v);
               dismiss();
               // Dismissing first means the listener runs with the popup already closed; with a
               // null listener the button just closes it.
               if(mListener != null) mListener.onMPLogin();       
            }
         }
      );
      
      ((ImageButton)layout.findViewById(R.id.cancelButton)).setOnClickListener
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
   }

   public void display()
   {
      if(mWindow != null && mView != null) 
         mWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0); 
   }

   /**
    * Private, so only the popup's own buttons and outside taps close it.
    */
   private void dismiss()
   {
      if(mWindow != null) mWindow.dismiss();
      mWindow = null;
   }
}
