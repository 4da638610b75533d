/*
 * A serializable record describing one system by IP address, system code and zone, with names and
 * version filled in only by the six-argument constructor. Equality and hashing use just zone, IP
 * and code, so two records differing only in names or version compare equal.
 */
package com.dalvoto.crowdDJ;

import java.io.Serializable;

public class SystemData implements Serializable
{
    public int mZone;
    public String mIPAddress;
    public String mSystemCode;

    public String mClientName;
    public String mZoneName;
    public String mVersion;

    /**
     * Leaves mClientName, mZoneName and mVersion null.
     */
    public SystemData(String inipAddress, String insystemCode, int inZoneNumber)
    {
        mIPAddress = inipAddress;
        mSystemCode = insystemCode;
        mZone = inZoneNumber;
    }
    public SystemData(String inipAddress, String insystemCode, int inZoneNumber, String inzoneName, String inclientName, String inversion)
    {
        mIPAddress = inipAddress;
        mSystemCode = insystemCode;
        mZone = inZoneNumber;
        mZoneName = inzoneName;
        mClientName = inclientName;
        mVersion = inversion;
    }

    @Override
    public String toString()
    {
        // Shows only the three identifying fields, the same ones equals compares.
        return mIPAddress+" ( "+mSystemCode+" )  Zone " + mZone;
    }

    @Override
    public boolean equals(Object other)
    {
        if (getClass() != other.getClass())
            return false;

        SystemData otherSystemData = (SystemData) other;

        // hashCode is overridden to match, so hash-based collections treat equal
        // instances as the same.
        return ( mZone == otherSystemData.mZone && mIPAddress.equals(otherSystemData.mIPAddress) && mSystemCode.equals(otherSystemData.mSystemCode));
    }

    @Override
    public int hashCode()
    {
        // Combines zone, IP and code with multiplier 31, null fields adding 0; e.g. zone 2 with
        // both strings null gives 2 * 31 * 31 = 1922.
        int result = mZone;
        result = 31 * result + (mIPAddress != null ? mIPAddress.hashCode() : 0);
        result = 31 * result + (mSystemCode != null ? mSystemCode.hashCode() : 0);
        return result;
    }
}
