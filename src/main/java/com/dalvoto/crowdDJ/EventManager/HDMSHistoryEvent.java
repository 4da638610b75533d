/*
 * A MovedToHistory event that carries a song's file name and the method string it was loaded by;
 * both are set once and only read.
 */
package com.dalvoto.crowdDJ.EventManager;

public class HDMSHistoryEvent extends HDMSEvent{
	private String mFileName;
    private String mLoadedMethod;

    public HDMSHistoryEvent(String fileName,String loadedMethod){
		super(HDMSEvents.MovedToHistory);
		mFileName=fileName;
        mLoadedMethod=loadedMethod;
	}
	
	public String getFileName(){
		return mFileName;
	}
    public String getLoadedMethod(){
        return mLoadedMethod;
    }
}
