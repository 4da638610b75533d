/*
 * Holds the data for one system in a systems listing and turns it into JSON text. The plain
 * getters and setters carry the values read from the listing. A few getters derive values from
 * them: the radius and coordinates are parsed from strings with fixed fallbacks, the websocket
 * address is built from local_ip and the shared session's port, and a branding icon is chosen from
 * the branding object. Fields with defaults start non-null, except local_ip, which stays null
 * until setLocal_ip is called.
 */
package com.dalvoto.crowdDJ.HDMSLive.SystemsListing;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;

public class SystemJSON {

    /**
     * There is no default here, so getAddress puts the text "null" into the URL until an IP is
     * set.
     */
    private String local_ip;
    private double mDistanceToLocation = 0.0;

    public SystemJSON() {
    }

    private String ws_url = "";
    public String getWs_url() {
        return ws_url;
    }
    public void setWs_url(String ws_url) {
        this.ws_url = ws_url; }

    /**
     * A new object starts with "semi_control" access until the listing overrides it.
     */
    private String access = "semi_control";
    public String getAccess() { return access; }
    public void setAccess(String access) {
        this.access = access;
    }

    private String status = "";
    public String getStatus() { return status; }
    public void setStatus(String status) {
        this.status = status;
    }

    private String system_code = "";
    public String getSystem_code() {
        return system_code;
    }
    /**
     * setSystem, setSystem_code and setSystemCode all write the same system_code field. The last
     * call made wins.
     */
    public void setSystem(String system_code) {
        this.system_code = system_code;
    }
    public void setSystem_code(String system_code) { this.system_code = system_code; }
    public void setSystemCode(String system_code) { this.system_code = system_code; }


    private String zone_name = "";
    public String getZone_name() {
        return zone_name;
    }
    public void setZone_name(String zone_name) { this.zone_name = zone_name; }

    private String client_name = "";
    public String getClient_name() {
        return client_name;
    }
    public void setClient_name(String client_name) {
        this.client_name = client_name;
    }

    private String client_code = "";
    public String getClient_code() {
        return client_code;
    }
    public void setClient_code(String client_code) {
        this.client_code = client_code;
    }

    private String version = "";
    public String getVersion() {
        return version;
    }
    public void setVersion(String version) {
        this.version = version;
    }

    private String client_branding_bg = "";
    public String getClient_branding_bg() {
        return client_branding_bg;
    }
    public void setClient_branding_bg(String client_branding_bg) {
        this.client_branding_bg = client_branding_bg;
    }

    private String client_branding_bg_main = "";
    public String getClient_branding_bg_main() {
        return client_branding_bg_main;
    }
    public void setClient_branding_bg_main(String client_branding_bg_main) {
        this.client_branding_bg_main = client_branding_bg_main;
    }

    private String guest = "";
    /**
     * The radius is kept as the string received and is parsed only in getVerificationRadius. The
     * default "100" matches that method's fallback.
     */
    private String client_radius = "100";

    private String client_lon = "0";
    private String client_lat = "0";
    /**
     * Parses client_radius on every call. For example, "250.5" gives 250.5, while "abc" or null
     * make parseDouble throw, and then the method returns 100.
     */
    public double getVerificationRadius() {
        try { return Double.parseDouble(client_radius);
        } catch (NullPointerException | NumberFormatException e ) { return 100; }
    }
    public String getClient_radius() {
        return client_radius;
    }
    public void setClient_radius(String client_radius) {
        this.client_radius = client_radius;
    }

    /**
     * Parses on every call. A null or unparseable client_lon gives 0, so a missing longitude
     * cannot be told apart from a real 0.
     */
    public double getLongitude() {
        try {
            return Double.parseDouble(client_lon);
        } catch ( NullPointerException | NumberFormatException e) {
            return 0;
        }
    }
    public String getClient_lon() {
        return client_lon;
    }
    public void setClient_lon(String client_lon) {
        this.client_lon = client_lon;
    }

    /**
     * Works the same way as getLongitude, with 0 as the fallback for client_lat.
     */
    public double getLatitude() {
        try {
            return Double.parseDouble(client_lat);
        } catch ( NullPointerException | NumberFormatException e) {
            return 0;
        }
    }
    public String getClient_lat() {
        return client_lat;
    }
    public void setClient_lat(String client_lat) {
        this.client_lat = client_lat;
    }

    /**
     * The branding object starts empty, so getClientBrandingIcon falls back to
     * client_branding_bg_main until branding is supplied.
     */
    private JSONObject client_branding = new JSONObject();
    public JSONObject getClient_branding() { return client_branding; }
    public void setClient_branding(JSONObject client_branding) { this.client_branding = client_branding; }

    //local system data values
    private int credits_refill  = 0;
    public int getCredits_refill() {
        return credits_refill;
    }
    public void setCredits_refill(int credits_refill) {
        this.credits_refill = credits_refill;
    }
    private int credits_max  = 0;
    public int getCredits_max() {
        return credits_max;
    }
    public void setCredits_max(int credits_max) {
        this.credits_max = credits_max;
    }

    /**
     * Zone numbering here starts from a default of 1, not 0.
     */
    private int zone = 1;
    public int getZone() {
        return this.zone;
    }
    public void setZone(int zone) {
        this.zone = zone;
    }


    private boolean active = false;
    public boolean isActive() {
        return this.active;
    }
    public void setActive(boolean active) { this.active = active; }

    private boolean foundByDns = false;

    /**
     * The port is read from the shared HDMSLiveSession on each call, so the address follows
     * whatever port the session holds at that time.
     */
    private String getPort() {
        return HDMSLiveSession.getInstance().getPort();
    }

    public String getAddress() {
        String ret = "";
        try {
            ret = "ws://" + local_ip + ":" + getPort() +"/hl/websocket";
        } catch (JSONException e) {
            return null;
        }
        return ret;
    }

    /**
     * fastjson builds the text from this object's public getters, so derived values such as
     * getAddress and getLatitude are computed while serializing. If a JSONException occurs, it is
     * logged and the empty string is returned.
     */
    public String serialize () {
        String ret = "";
        try {
            ret = JSON.toJSONString(this);
        } catch ( JSONException e ) {
            Log.e("Error", e.getLocalizedMessage());
        }

        return ret;
    }

    /**
     * Picks the "spotify" entry of client_branding when it is present. fastjson's getString
     * returns null for a missing key, and in that case the result is client_branding_bg_main.
     */
    public String getClientBrandingIcon() {
        String result = "";
        try{
            String spotifyBanding = client_branding.getString("spotify");
            if(spotifyBanding!=null) result = spotifyBanding; else result = client_branding_bg_main;

        } catch (JSONException e) {
            Log.e("JSON Error: ", e.getMessage());
        }
        return result;
    }

    public String getLocal_ip() {
        return local_ip;
    }
    public void setLocal_ip( String local_ip )  { this.local_ip = local_ip; }

    /**
     * The distance is not computed here. A caller stores it, and it stays 0.0 until then.
     */
    public void setDistanceToLocation( double distance ) { mDistanceToLocation = distance; }
    public double getDistanceToLocation() { return mDistanceToLocation; }

    /**
     * This is true only for a non-null, non-empty guest ID. Because guest defaults to "", it is
     * false until setGuest is called with a real ID.
     */
    public boolean hasGuest() { return !(guest==null || guest.isEmpty()); }
    public void setGuest(String guestID) { this.guest = guestID; }

    /**
     * The flag starts false and changes only through this setter.
     */
    public void setFoundByDnsStatus(boolean status){ foundByDns =  status; }
    public boolean isFoundByDns() { return foundByDns; }
}
