package com.allevan.android.goevent.goframework.manager;

/**
 * A service of the app that the screens reach by name through the host activity (GoeventHost.getGoeventService):
 * the managers the application creates and flushes.
 */
public interface GOManager {
}
