/*
 * A Location event that carries a coordinate string and an address string, both stored exactly as
 * given.
 */
package com.dalvoto.crowdDJ.EventManager;

class HDMSLocationEvent extends HDMSEvent {
    private String mLatLong;
    private String mAddress;

    public HDMSLocationEvent(String latlong, String address){
        super(HDMSEvents.Location);
        mLatLong=latlong;
        mAddress = address;
    }
    public String getLatLong(){
        return mLatLong;
    }
    public String getAddress(){
        return mAddress;
    }
}
