package com.telleza.yyl;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
