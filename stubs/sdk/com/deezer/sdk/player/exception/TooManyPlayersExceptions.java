/* Stands in for the Deezer Android SDK (not served): thrown when a second Deezer player is created while one is alive. */
package com.deezer.sdk.player.exception;

public class TooManyPlayersExceptions extends Exception {
}
