package com.allevan.signalfestival;

/**
 * Variable ids of the data-binding layouts (what a data-binding compiler generates as BR). The numbers are the
 * ones the binding classes in app.databinding2 test in setVariable.
 */
public class BR {
  public static final int _all = 0;

  public static final int data = 6;

  public static final int listener = 7;

  public static final int show = 8;

  public static final int listItem = 20;

  public static final int tag = 21;

  public static final int position = 24;

  public static final int secondaryListener = 28;

  public static final int isShow = 35;

  public static final int speaker = 37;

  public static final int label = 40;
}
