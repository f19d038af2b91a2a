package com.allevan.android.goevent.modules.login;

/**
 * Abstract type with no members.
 */
public abstract class LoginBase {
}
