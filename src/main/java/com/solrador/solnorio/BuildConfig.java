package com.solrador.solnorio;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
