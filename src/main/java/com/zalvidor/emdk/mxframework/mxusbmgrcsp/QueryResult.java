/*
 * Holds the names queried and returned, plus a status string that starts as ERR_SUCCESS.
 */
package com.zalvidor.emdk.mxframework.mxusbmgrcsp;

import android.os.RemoteException;

import java.util.ArrayList;

public class QueryResult {

	public ArrayList queryNames = new ArrayList();
	public ArrayList resultNames = new ArrayList();
	
	public String status = "ERR_SUCCESS";
	
	public String getStatus() {
		return status;
	}
	
	/**
	 * Appends each name in order; duplicates are kept and a null array throws.
	 */
	public void addQueryNames(String[] names) {
		for(int xx=0; xx < names.length; xx++) {
			queryNames.add(names[xx]);
		}
	}
	
	public void addResultNames(String[] names) {
		for(int xx=0; xx < names.length; xx++) {
			resultNames.add(names[xx]);
		}
	}
	

	/**
	 * Integer status codes, separate from the string status field above.
	 */
	public static int statusSuccess = 0;
	public static int statusFailure = -1;
	public static int statusPending = 1;

	
	public boolean handleRequest(String clientResult,
			String request) throws RemoteException {
		return false;
	}
	
	
}
