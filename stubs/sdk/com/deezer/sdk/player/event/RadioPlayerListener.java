/* Stands in for the Deezer Android SDK (not served): events of a Deezer radio player. */
package com.deezer.sdk.player.event;

public interface RadioPlayerListener extends PlayerWrapperListener {
    void onTooManySkipsException();
}
