package com.fenrenor.naviox.model;

/**
 * The application's settings. A negative lock session time is read as seconds, a positive one as
 * minutes.
 */
public class Configuration {

	private int lockSessionMinutes;

	public void setLockSessionMinutes(int lockSessionMinutes) {
		this.lockSessionMinutes = lockSessionMinutes;
	}

	public long getLockSessionMilliseconds() {
		if (lockSessionMinutes < 0) return -lockSessionMinutes * 1000L;
		return lockSessionMinutes * 60000L;
	}

}
