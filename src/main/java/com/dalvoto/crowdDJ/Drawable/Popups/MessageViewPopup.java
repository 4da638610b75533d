/*
 * Shows a full-screen popup that lists messages loaded from the MessageRecorder singleton through
 * a MessageListAdaptor. Its check boxes change what the adaptor shows, whether the list stays
 * scrolled to the end, whether messages are recorded, and whether the list refreshes itself.
 * Refreshing is a chain of one-shot CountDownTimers: each one, when it finishes, reloads the data
 * and starts the next. The chain stops once the popup is dismissed or its box is unchecked. The
 * window field doubles as the open state: display works only while it is non-null, and dismiss
 * clears it, so after dismissal the instance cannot show again.
 */
package com.dalvoto.crowdDJ.Drawable.Popups;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dalvoto.crowdDJ.Drawable.Adaptors.MessageListAdaptor;
import com.dalvoto.crowdDJ.Drawable.NightlifeOnClickListener;
import com.dalvoto.crowdDJ.HDMSLive.MessageRecorder;
import com.dalvoto.crowdDJ.R;

public class MessageViewPopup 
{
   private final MessageListAdaptor mData;
   private PopupWindow              mWindow;
   private final View               mView;
   /**
    * Current refresh timer, or null when no refresh is pending; cancelUpdateTimer and
    * startUpdateTimer keep at most one of them running.
    */
   private CountDownTimer           mUpdateData = null;
   /**
    * Set by the lock check box; when true each refresh jumps to the last row, otherwise the bottom
    * bar flashes instead.
    */
   private boolean                  mScrollToBottom = false;
   private final ListView           mMessages;
   private final View               mBackground;

   /**
    * Refresh period in milliseconds, used as both total and tick interval, so each timer does its
    * work once, 10 seconds after it starts.
    */
   private static final int gUpdateTime = 10000;

   public MessageViewPopup(View view)
   {
      mView = view;

      LayoutInflater inflater = (LayoutInflater)view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // Inflated without a parent, since the PopupWindow below becomes its container.
      LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.message_log, null);
      mData = new MessageListAdaptor(view.getContext());
      mMessages = (ListView)layout.findViewById(R.id.messageList);
      mMessages.setAdapter(mData);
      mBackground = layout.findViewById(R.id.botttomBackground);

      // MATCH_PARENT in both directions makes the popup cover the whole window of the anchor view.
      mWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
      
      ((CheckBox)layout.findViewById(R.id.objectData)).setOnCheckedChangeListener
      (
         new OnCheckedChangeListener()
         {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked)
            {
               mData.setShowObjectData(isChecked);
            }
         }
      );

      ((CheckBox)layout.findViewById(R.id.updateData)).setOnCheckedChangeListener
      (
         new OnCheckedChangeListener()
         {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked)
            {
               // Unchecking stops the chain. Checking restarts it, and startUpdateTimer cancels
               // any earlier timer first, so toggling never leaves two timers running.
               if(isChecked) startUpdateTimer();            
               else cancelUpdateTimer();
            }
         }
      );

      ((CheckBox)layout.findViewById(R.id.lock)).setOnCheckedChangeListener
      (
         new OnCheckedChangeListener()
         {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked)
            {
               mScrollToBottom = isChecked;
            }
         }
      );

      ((CheckBox)layout.findViewById(R.id.ping)).setOnCheckedChangeListener
      (
         new OnCheckedChangeListener()
         {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked)
            {
               mData.setShowPing(isChecked);
            }
         }
      );

      // The box is set from the recorder's current state before its listener is attached, so this
      // initial setChecked does not call setRecordMessages back.
      CheckBox recordMessage = (CheckBox) layout.findViewById(R.id.recordMessages);
      recordMessage.setChecked(MessageRecorder.getInstance().canRecordMessages());
      recordMessage.setOnCheckedChangeListener
      (
         new OnCheckedChangeListener()
         {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked)
            {
               MessageRecorder.getInstance().setRecordMessages(isChecked);
            }
         }
      );

      ((Button)layout.findViewById(R.id.doneButton)).setOnClickListener
      (
         new NightlifeOnClickListener()
         {
            @Override
            public void onClick(View v)
            {
               super.onClick(v);
               // Closing through this button also stops the refresh chain, because dismiss cancels
               // the timer.
               dismiss();
            }
         }
      );
   }

   public void display()
   {
      if(mWindow != null && mView != null) 
      {
         // Reloads everything the recorder holds each time the popup is shown, then scrolls to the
         // newest entry.
         mData.setData(MessageRecorder.getInstance().load());
         scrollToBottom();
         // Anchored at the bottom with zero offsets; the anchor view only supplies the window to
         // show in.
         mWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0); 
      }
   }
   
   private void scrollToBottom()
   {
      // Posted so the selection runs after the list has handled the new adaptor data; with 0
      // messages the position passed is -1.
      mMessages.post
      (
         new Runnable()
         {
            @Override
            public void run()
            {
               mMessages.setSelection(mData.getCount() - 1);
            }
         }
      );   
   }

   public void dismiss()
   {
      if (mWindow != null) mWindow.dismiss();      
      // Once nulled, later display calls do nothing. Any running update timer is cancelled here.
      mWindow = null;
      cancelUpdateTimer();
   }
   
   private void cancelUpdateTimer()
   {
      // When no timer exists this only clears the field; a null field marks that no refresh is
      // pending.
      if(mUpdateData != null) mUpdateData.cancel();
      mUpdateData = null;
   }
   
   private void startUpdateTimer()
   {
      cancelUpdateTimer();
      
      // One-shot timer: onTick has nothing to do, and onFinish does the refresh.
      mUpdateData = new CountDownTimer(gUpdateTime, gUpdateTime)
      {
         @Override
         public void onTick(long millisUntilFinished) 
         {
         }
         
         @Override
         public void onFinish() 
         {
            // The refresh is posted to the anchor view's queue, so it runs on the UI thread
            // alongside other view work.
            mView.post
            (
               new Runnable()
               {
                  @Override
                  public void run()
                  {
                     // A refresh queued after dismiss ends here, so the chain does not restart.
                     if (mWindow == null) return;
                     mData.updateData(MessageRecorder.getInstance().load());
                     // Clearing the field first means the cancel inside startUpdateTimer skips the
                     // timer that has just finished.
                     mUpdateData = null;
                     startUpdateTimer();
                     if(mScrollToBottom) scrollToBottom();
                     else 
                     {
                        // Briefly flash the bottom bar to signal new data
                        mBackground.setBackgroundResource(R.color.StormBlue);
                        // Resets the bar to off_white after 250 ms, ending the flash.
                        new CountDownTimer(250, 250)
                        {
                           @Override
                           public void onTick(long millisUntilFinished) 
                           {
                           }
                           
                           @Override
                           public void onFinish()
                           {
                              mBackground.setBackgroundResource(R.color.off_white);
                           }
                        }.start();
                     }
                  }
               }
            );
         }
      }.start();      
   }
}
