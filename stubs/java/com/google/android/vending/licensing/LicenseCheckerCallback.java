/*
 * Stand-in for the licensing library's LicenseCheckerCallback (not served by any registry): the
 * refusal is the only answer the licence check stand-in gives.
 */
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
	void dontAllow();
}
