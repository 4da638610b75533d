/*
 * Plain holder for a validation code record: an int ID, a name, an IP address string, a long date
 * and an access code. Every field has a getter and a setter.
 */
package com.dalvoto.crowdDJ.DataBase;

public class ValidationCodeEntry
{
    private int mID;
    private String mName;
    private String mIPAddress;
    private long mDate;
    /**
     * Boxed Integer, so the access code can be null, unlike the other numeric fields.
     */
    private Integer mAccessCode;

    /**
     * Leaves the numbers at 0 and the references null until the setters fill them in.
     */
    public ValidationCodeEntry() {}

    public ValidationCodeEntry(int aID, String aName, String aIPAddress, long aDate, Integer aAccessCode)
    {
        mID = aID;
        mName = aName;
        mIPAddress = aIPAddress;
        mDate = aDate;
        mAccessCode = aAccessCode;
    }

    public int getID() {
        return mID;
    }

    public void setID(int mID) {
        this.mID = mID;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getIPAddress() {
        return mIPAddress;
    }

    public void setIPAddress(String mIPAddress) {
        this.mIPAddress = mIPAddress;
    }

    public long getDate() {
        return mDate;
    }

    public void setDate(long mDate) {
        this.mDate = mDate;
    }

    public Integer getAccessCode() {
        return mAccessCode;
    }

    public void setAccessCode(Integer mAccessCode) {
        this.mAccessCode = mAccessCode;
    }
}
