/*
 * Contract for encoding and decoding strings and for detecting already-encoded text.
 */
package com.allevan.android.goevent.goframework.codec;

public interface Codec {

  public String encode(String data);

  public String decode(String data);

  boolean isEncoded(String data);

}
