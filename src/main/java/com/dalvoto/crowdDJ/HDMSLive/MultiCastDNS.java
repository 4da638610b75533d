/*
 * Discovers music systems on the local Wi-Fi network with JmDNS by listening for one multicast DNS
 * service type. When a service resolves, its TXT properties are read. For each numbered zone,
 * either the matching SystemsListing entry is updated or a temporary DNS system is added to
 * HDMSLiveSession, and then a DNSUpdated event is posted. initializeDiscoveryListener must run
 * before addListener does its work, otherwise addListener retries every second. addListener and
 * removeListener flip mRegistered at once and do the JmDNS setup or teardown on new threads,
 * acquiring or releasing a Wi-Fi multicast lock.
 */
package com.dalvoto.crowdDJ.HDMSLive;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.EventManager.HDMSEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSEventManager;
import com.dalvoto.crowdDJ.EventManager.HDMSEvents;
import com.dalvoto.crowdDJ.HDMSLive.SystemsListing.SystemJSON;
import com.dalvoto.crowdDJ.HDMSLive.SystemsListing.SystemsListing;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteOrder;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

public class MultiCastDNS {
    private static final String TAG = "DNS";
    private static final String SERVICE_NAME = "DNS-Android";
    private static final String SERVICE_TYPE = "_NMS-SAP._tcp.local.";
    /**
     * The host name JmDNS uses for this device's own responder.
     */
    private static final String HOSTNAME = "venue-player";

    private ServiceListener mDiscoveryListener;
    private JmDNS mDNS = null;
    private WifiManager.MulticastLock mMulticastLock = null;

    /**
     * Records the requested state. It is set before the background work starts, so repeated calls
     * in the same direction are ignored.
     */
    private boolean mRegistered = false;

    public MultiCastDNS() {

    }

    public void initializeDiscoveryListener() {
        if (mDiscoveryListener != null)
            return;

        mDiscoveryListener = new ServiceListener() {
            public void serviceAdded(ServiceEvent service) {
                Log.e(TAG, service.getType() + " " + service.getName());
            }

            public void serviceRemoved(ServiceEvent service) {
                Log.e(TAG, service.getType() + " " + service.getName());
                // Drops the system by service name and notifies listeners of the change.
                HDMSLiveSession.getInstance().removeDNSSystem(service.getName());
                HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.DNSUpdated));
            }

            public void serviceResolved(ServiceEvent service) {
                Log.e(TAG, service.getType() + " " + service.getName());
                // Skips services named SERVICE_NAME and passes the others on with their host
                // addresses.
                if (!service.getName().equals(SERVICE_NAME))
                    testMusicSystem(service.getInfo().getHostAddresses(), service.getInfo());
            }
        };
    }

    private void testMusicSystem(String[] addresses, ServiceInfo info) {
        Log.e(TAG, addresses[0]);
        // Services with no TXT data are ignored.
        if (info.hasData()) {
            try {
                /*
                TXT record properties:
                cn=Client Name
                ver=version number
                code=system code
                zone1, zone2, ...=Zone names, numbered from 1
                */
                String clientName = info.getPropertyString("cn");
                if (clientName == null)
                    clientName = "";
                String version = info.getPropertyString("ver");
                if (version == null)
                    version = "";
                // Zones are read from zone1 upward and stop at the first missing key. With zone1,
                // zone2 and zone4, only zones 1 and 2 are handled.
                int zone = 1;
                String zoneName;
                while ((zoneName = info.getPropertyString("zone" + zone)) != null) {
                    String code = info.getPropertyString("code");
                    // A zone with no existing listing entry is added as a temporary DNS system
                    // instead.
                    if (!updateSystem(addresses[0], code, zone, zoneName, clientName, version))
                        addTempSystem(addresses[0], code, zone, zoneName, clientName, version);
                    zone++;
                }

                // Posted once per resolved service, even when no zones were found.
                HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.DNSUpdated));
            } catch (Exception e1) {
                Log.e(TAG, e1.getMessage());
            }
        }
    }


    private void addTempSystem(String url, String code, int zone, String zoneName, String clientName, String version) {
        HDMSLiveSession.getInstance().addDNSSystem(url, code, zone, zoneName, clientName, version);
        HDMSLiveSession.getInstance().setSystemStatus(code, HDMSLiveSession.NetworkStatus.DNS);
    }

    private boolean updateSystem(String url, String code, int zone, String zoneName, String clientName, String version) {
        // The listing is keyed by the code joined with the zone number, so code "AB" zone 2 is
        // looked up as "AB2".
        SystemsListing.Data data = SystemsListing.getInstance().getSystems().get(code + zone);
        boolean connectedToSystem = HDMSLiveSession.getInstance().getSystem().equals(code) && HDMSLiveSession.getInstance().getZone() == zone;
        if (data != null) {
            SystemJSON json = data.mJSON;
            Log.e(TAG, "Updated " + zoneName);
            json.setZone_name(zoneName);
            json.setLocal_ip(url);
            // Only the system this session is connected to has its URL switched to the discovered
            // address.
            if (connectedToSystem)
                HDMSLiveSession.getInstance().setSystemURL(url);

            HDMSLiveSession.getInstance().updateSystemDetails(code, url, json.getZone());
            HDMSLiveSession.getInstance().addDNSSystem(url, code, zone, zoneName, clientName, version);
            HDMSLiveSession.getInstance().setSystemStatus(code, HDMSLiveSession.NetworkStatus.DNS);
            return true;
        } else if (App.mTurnTablet && connectedToSystem) {
            HDMSLiveSession.getInstance().setSystemURL(url);
        }
        return false;
    }

    public void addListener() {
        if (mRegistered)
            return;

        mRegistered = true;

        // If a JmDNS instance still exists, only the flag is set and no new instance is created.
        if (mDNS != null)
            return;

        new Thread() {
            public void run() {
                // Without an initialized listener, the attempt is retried after one second.
                if (mDiscoveryListener == null) {
                    retryAddingListener();
                    return;
                }
                try {
                    Context context = App.getMainActivity().getApplicationContext();
                    WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    if (wifi != null) {
                        Log.e(TAG, "Starting Mutlicast Lock...");
                        // Systems found earlier are cleared before discovery restarts.
                        HDMSLiveSession.getInstance().clearDNSSystems();
                        mMulticastLock = wifi.createMulticastLock(getClass().getName());
                        if (mMulticastLock != null) {
                            Log.e(TAG, "Mutlicast Lock Aquired");
                            // The lock is reference counted, so each acquire needs its own
                            // release. releaseMultiLock releases once and then drops the
                            // reference.
                            mMulticastLock.setReferenceCounted(true);
                            mMulticastLock.acquire();
                        }
                        InetAddress currentIP = wifiIpAddress(wifi);
                        // Binds JmDNS to the Wi-Fi address. Creating it does network I/O, which is
                        // why this runs on its own thread.
                        mDNS = JmDNS.create(currentIP, HOSTNAME);
                        mDNS.addServiceListener(SERVICE_TYPE, mDiscoveryListener);
                    }
                } catch (IOException | NullPointerException | UnsupportedOperationException e) {
                    releaseMultiLock();
                    retryAddingListener();
                }
            }
        }.start();
    }

    private void retryAddingListener() {
        if (App.getRunnableHandler() != null) {
            // After 1000 ms, restarts only if still registered. The flag is cleared first so
            // addListener passes its guard.
            App.getRunnableHandler().postDelayed(() -> {
                if (!mRegistered)
                    return;
                Log.e(TAG, "Restarting Listener");
                mRegistered = false;
                addListener();
            }, 1000);
        }
    }

    private InetAddress wifiIpAddress(WifiManager wifiManager) {
        int ipAddress = wifiManager.getConnectionInfo().getIpAddress();

        // Convert little-endian to big-endian if needed
        if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)) {
            ipAddress = Integer.reverseBytes(ipAddress);
        }
        byte[] ipByteArray = BigInteger.valueOf(ipAddress).toByteArray();
        InetAddress address;
        try {
            address = InetAddress.getByAddress(ipByteArray);
        } catch (UnknownHostException ex) {
            Log.e("WIFIIP", "Unable to get host address.");
            // The caller receives null when the address bytes are rejected.
            address = null;
        }
        return address;
    }

    public void removeListener() {
        if (!mRegistered)
            return;

        mRegistered = false;

        // Teardown runs off the calling thread, after the flag has already been cleared.
        new Thread() {
            public void run() {
                try {
                    if (mDNS != null) {
                        Log.e(TAG, "Stopped");
                        mDNS.removeServiceListener(SERVICE_TYPE, mDiscoveryListener);
                        mDNS.unregisterAllServices();
                    }
                } catch (NullPointerException ignored) {
                }
                releaseMultiLock();
                try {
                    // The field is cleared before closing, and closing uses the local copy.
                    JmDNS dns = mDNS;
                    mDNS = null;
                    if (dns != null)
                        dns.close();
                } catch (IOException | NullPointerException ignored) {
                }
                mDNS = null;
            }
        }.start();
    }

    /**
     * Releases once, ignores a RuntimeException from release, and always drops the reference so a
     * later call does nothing.
     */
    private void releaseMultiLock() {
        if (mMulticastLock != null) {
            Log.e(TAG, "Releasing Mutlicast Lock...");
            try {
                mMulticastLock.release();
            } catch (RuntimeException e) {
            }
            mMulticastLock = null;
        }
    }
}
