/*
 * Maps LoginState ordinals to switch labels: LOGGED_IN to 1, LOGGED_OUT to 2, and any other state
 * to the default 0.
 */
package com.allevan.android.goevent.goframework.showclix;

import com.allevan.android.goevent.modules.login.AccountView;

public final class AccountStateSwitchMap {

  public static final int[] $EnumSwitchMapping$0 = new int[AccountView.LoginState.values().length];

  public AccountStateSwitchMap() {
  }

  static {
    $EnumSwitchMapping$0[AccountView.LoginState.LOGGED_IN.ordinal()] = 1;
    $EnumSwitchMapping$0[AccountView.LoginState.LOGGED_OUT.ordinal()] = 2;
  }
}
