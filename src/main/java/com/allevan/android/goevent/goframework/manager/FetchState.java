/*
 * Declares three constants, R, F and E, and nothing else.
 */
package com.allevan.android.goevent.goframework.manager;

public enum FetchState {
	R,
	F,
	E
}
