package com.welvolio.powerrangers.keyscanner;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
