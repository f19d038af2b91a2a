/* Stands in for the Deezer Android SDK (not served): lets a Deezer player stream on Wi-Fi and mobile networks. */
package com.deezer.sdk.player.networkcheck;

public class WifiAndMobileNetworkStateChecker {
}
