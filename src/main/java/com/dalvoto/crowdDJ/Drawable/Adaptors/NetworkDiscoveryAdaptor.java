/*
 * Lists systems found on the local network and turns a tap on one into a direct connection
 * attempt. Entries arrive through addSystem or setData, are mirrored into the live session's
 * discovered-system list by addSystem and clearData, and are kept sorted by IP address and then
 * zone. Every read and write of the list holds its lock, and sort runs only from methods that
 * already hold it. connect configures HDMSLiveSession for a guest direct connection, posts events,
 * and starts the connect one second later, with a flag that blocks further taps until then.
 */
package com.dalvoto.crowdDJ.Drawable.Adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.Drawable.NightlifeOnClickListener;
import com.dalvoto.crowdDJ.Drawable.NightlifeToast;
import com.dalvoto.crowdDJ.EventManager.HDMSEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSEventManager;
import com.dalvoto.crowdDJ.EventManager.HDMSEvents;
import com.dalvoto.crowdDJ.EventManager.HDMSShowWelcomeEvent;
import com.dalvoto.crowdDJ.HDMSLive.Connect;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.MachineSettings;
import com.dalvoto.crowdDJ.R;
import com.dalvoto.crowdDJ.SystemData;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

public class NetworkDiscoveryAdaptor extends BaseAdapter
{
    //Data Layer
    private final List<SystemData> mData = new Vector<>();

    //Logic layer
    private NetworkDiscoveryAdaptorListener mListener = null;
    /**
     * True from the start of a connect until the delayed runnable runs one second later; taps in
     * between are ignored.
     */
    private boolean mConnecting = false;

    //Connections
    private LayoutInflater mLayoutInflater;
    /**
     * Held weakly so the adaptor does not keep the activity alive; toasts use whatever it holds at
     * that moment.
     */
    private final WeakReference<AppCompatActivity> mActivity;

    public interface NetworkDiscoveryAdaptorListener
    {
        /**
         * Called at the start of a connection attempt, before the session is changed.
         */
        void onConnect();
    }

    public NetworkDiscoveryAdaptor(AppCompatActivity aContext)
    {
        mActivity = new WeakReference<>(aContext);
        mLayoutInflater = (LayoutInflater) aContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    //Set listener
    public void setListener(NetworkDiscoveryAdaptorListener aListener)
    {
        mListener = aListener;
    }

    @Override
    public int getCount()
    {
        synchronized (mData)
        {
            return mData.size();
        }
    }

    @Override
    public Object getItem(int aPosition)
    {
        synchronized (mData)
        {
            return mData.get(aPosition);
        }
    }

    @Override
    public long getItemId(int aPosition)
    {
        return aPosition;
    }

    @Override
    public View getView(final int aPosition, View aConvertView, ViewGroup aParent)
    {
        View rowView;

        if (aConvertView == null)
        {
            rowView = mLayoutInflater.inflate(R.layout.system_discover_list_item, null);
        }
        else
        {
            rowView = aConvertView;
        }

        // The lock covers reading the item and binding its fields, so a concurrent clear cannot
        // remove it mid-bind.
        synchronized (mData)
        {
            final SystemData system = mData.get(aPosition);

            TextView ipText = rowView.findViewById(R.id.ipAddress);
            ipText.setText(system.mIPAddress);

            TextView systemCode = rowView.findViewById(R.id.systemCode);
            // For example code "AB12" in zone 3 shows as "( AB12 )" and "Zone 3".
            systemCode.setText("( " + system.mSystemCode + " )");

            TextView zone = rowView.findViewById(R.id.zone);
            zone.setText("Zone " + system.mZone);

            RelativeLayout text = rowView.findViewById(R.id.textBackground);
            // The handler captures the SystemData object rather than the position, so a re-sort
            // before the next bind does not change which system this row connects to.
            text.setOnClickListener(new NightlifeOnClickListener()
            {
                @Override
                public void onClick(View aButtonView)
                {
                    super.onClick(aButtonView);

                    connect(system);
                }
            });

            return rowView;
        }
    }

    /**
     * Needs a non-empty IP and system code plus a Wi-Fi connection; otherwise it only shows a
     * toast.
     */
    private void connect(SystemData aSystem)
    {
        if(mConnecting) return;

        //Verify fields have enough content
        if (aSystem.mIPAddress.length() != 0 && aSystem.mSystemCode.length() != 0)
        {
            if (!MachineSettings.getInstance().isWifiConnected())
            {
                new NightlifeToast(mActivity.get(), "Enable Wifi and try again.", 1).show();
            }
            else
            {
                // Set before any session change so a second tap during setup returns at the top.
                mConnecting = true;

                if (mListener != null)
                {
                    mListener.onConnect();
                }

                // Marks the user as disconnected and switches to direct mode before the new system
                // details are stored.
                HDMSLiveSession.getInstance().setUserDisconnected(true);
                HDMSLiveSession.getInstance().setConnectionMode(HDMSLiveSession.ConnectionMode.Direct);

                //Create system url details
                final String systemCode = aSystem.mSystemCode;
                final int zone = aSystem.mZone;
                // Direct connections log in with fixed guest credentials and access code 0.
                String login = "guest";
                String passWord = "guest";
                HDMSLiveSession.getInstance().setLogin(login, passWord);
                HDMSLiveSession.getInstance().setAccessCode(0);

                String serverIP = "ws://" + aSystem.mIPAddress + ":" + HDMSLiveSession.getInstance().getPort() + "/hl/websocket";

                // Records this IP as the next system and raises SystemChanged before setSystem
                // stores the code, zone and URL.
                HDMSLiveSession.getInstance().setNextSystem(-1, aSystem.mIPAddress);
                HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.SystemChanged));

                HDMSLiveSession.getInstance().setSystem(systemCode, zone, serverIP, "Direct Connection Only", true, "user", "Enter Manual IP", "", "", 0.0, 0.0, null);
                // ConnectStart fires one second after setup, with auto-connect enabled just before
                // it; mConnecting clears only then.
                App.getRunnableHandler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Connect.getInstance().setAllowAutoConnect(true);
                        HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.ConnectStart));

                        mConnecting = false;
                    }
                }, 1000);

                // The welcome event is queued straight away, ahead of the delayed ConnectStart.
                HDMSEventManager.getInstance().addEvent(new HDMSShowWelcomeEvent(0, null));
            }
        }
        else
        {
            new NightlifeToast(mActivity.get(), "Incomplete system details.", 1).show();
        }
    }

    /*
    Data Methods
     */

    public void addSystem(String aIPAddress, String aSystemCode, int aZone)
    {
        // No duplicate check here, unlike setData; each call also adds to the session list and
        // re-sorts.
        synchronized (mData) {
            mData.add(new SystemData(aIPAddress, aSystemCode, aZone));
            HDMSLiveSession.getInstance().addDiscoveredSystem(aIPAddress, aSystemCode, aZone);
            sort();
        }
    }

    public void clearData()
    {
        synchronized (mData)
        {
            // Clears the session's discovered list too, keeping both in step.
            mData.clear();

            HDMSLiveSession.getInstance().clearDiscoveredSystems();
        }
    }

    public void setData(List<SystemData> aData)
    {
        synchronized (mData)
        {
            // Replaces the list with copies of the given items, skipping any equal to one already
            // copied; unlike addSystem it leaves the session's discovered list unchanged.
            mData.clear();

            for (SystemData item: aData)
            {
                if(!containsSystem(item))
                {
                    SystemData data = new SystemData(item.mIPAddress, item.mSystemCode, item.mZone);
                    mData.add(data);
                }
            }

            sort();
        }
    }

    private boolean containsSystem(SystemData aData)
    {
        // Taking the lock again from setData is allowed because Java monitors are reentrant.
        synchronized (mData)
        {
            for (SystemData item : mData)
            {
                if (aData.equals(item))
                {
                    return true;
                }
            }

            return false;
        }
    }

    private void sort()
    {
        // Callers hold the mData lock; sort takes none itself.
        if(!mData.isEmpty())
        {
            Collections.sort(mData, new SystemComparator());
        }
    }

    /**
     * Orders systems numerically by IP address, part by part, and by zone when the addresses
     * match.
     */
    public class SystemComparator implements Comparator<SystemData>
    {
        @Override
        public int compare(SystemData aSystem1, SystemData aSystem2)
        {
            if (aSystem1.mIPAddress.equals(aSystem2.mIPAddress))
            {
                // Same address: lower zone first.
                return Clamp(aSystem1.mZone - aSystem2.mZone);
            }
            else
            {
                // Compare the addresses part by part
                int currLevel = 0;
                int index1 = 0;
                int index2 = 0;
                int last1 = 0;
                int last2 = 0;
                while (currLevel < 4)
                {
                    try
                    {
                        //Get the first value of the next address in the string ie: 192.168. "192"
                        index1 = aSystem1.mIPAddress.indexOf(".", last1);
                        index2 = aSystem2.mIPAddress.indexOf(".", last2);

                        // Once either string has no more dots, both parts run to the end of their
                        // strings, so the last part is read in full.
                        if (index1 < 0 || index2 < 0)
                        {
                            index1 = aSystem1.mIPAddress.length();
                            index2 = aSystem2.mIPAddress.length();
                        }

                        int val1 = Integer.parseInt(aSystem1.mIPAddress.substring(last1, index1));
                        int val2 = Integer.parseInt(aSystem2.mIPAddress.substring(last2, index2));
                        int delta = val1 - val2;

                        if (delta != 0)
                        {
                            return Clamp(delta);
                        }

                        // Steps past the dot to the start of the next part.
                        last1 = index1 + 1;
                        last2 = index2 + 1;
                        currLevel++;
                    }
                    catch (NumberFormatException e)
                    {
                        // Any part that is not a number, such as an empty one, ends the comparison
                        // with 1.
                        return 1;
                    }
                }
            }

            // Reached when four parts compare equal though the address strings differ.
            return 1;
        }

        /**
         * Maps any negative value to -1 and everything else, zero included, to 1.
         */
        private int Clamp(int aNumber)
        {
            if(aNumber < 1 && aNumber <= -1)
            {
                return -1;
            }

            return 1;
        }
    }
}
