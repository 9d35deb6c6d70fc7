/*
 * Collects the result of processing: a status that starts as ERR_SUCCESS, plus error and warning
 * entries that addErrors and addWarnings append in array order. isValid always answers false.
 */
package com.zalvidor.emdk.mxframework.mxusbmgrcsp;

import android.os.RemoteException;

import java.util.ArrayList;

public class ProcessingState {

	public ProcessingState() {
	}

	public String status = "ERR_SUCCESS";
	public ArrayList errors = new ArrayList();
	public ArrayList warnings = new ArrayList();

	public void addErrors(String[] xdocs) {
		for (int i = 0; i < xdocs.length; i++)
			this.errors.add(xdocs[i]);
	}

	public boolean isValid(String sSource, String sType) throws RemoteException {
		return false;
	}

	public void addWarnings(String[] xdocs) {
		for (int i = 0; i < xdocs.length; i++)
			this.warnings.add(xdocs[i]);
	}

}
