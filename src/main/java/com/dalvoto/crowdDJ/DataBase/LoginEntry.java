/*
 * Plain holder for one saved login row: the three-argument constructor fills id, name and password
 * at once, while the no-argument constructor and the setters fill the fields one at a time.
 */
package com.dalvoto.crowdDJ.DataBase;

/**
 * Holds one saved login of table HDMSLogin: id, user name and password.
 */
public class LoginEntry
{
    private int mID;
    private String mName;
    private String mPassword;

    public LoginEntry() {}

    public LoginEntry(int aID, String aName, String aPassword)
    {
        mID = aID;
        mName = aName;
        mPassword = aPassword;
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

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String mPassword) {
        this.mPassword = mPassword;
    }
}
