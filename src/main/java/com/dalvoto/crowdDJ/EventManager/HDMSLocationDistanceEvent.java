/*
 * An event that carries a distance as a double; its type is LocationDistance by default, or
 * whatever type is passed to the second constructor.
 */
package com.dalvoto.crowdDJ.EventManager;

public class HDMSLocationDistanceEvent extends HDMSEvent {
    private double mDistance;

    public HDMSLocationDistanceEvent(double distance){
        super(HDMSEvents.LocationDistance);
        mDistance=distance;
    }

    public HDMSLocationDistanceEvent(double distance, HDMSEvents type) {
        super(type);
        mDistance=distance;
    }

    public double getDistance(){
        return mDistance;
    }
}
