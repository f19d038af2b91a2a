package com.allevan.android.goevent.goframework.showclix;

import com.allevan.android.goevent.modules.login.AccountView;

public final class AccountStateSwitchMap {

  public static final int[] $EnumSwitchMapping$0 = new int[AccountView.State.values().length];

  public AccountStateSwitchMap() {
  }

  static {
    $EnumSwitchMapping$0[AccountView.State.LOGGED_IN.ordinal()] = 1;
    $EnumSwitchMapping$0[AccountView.State.LOGGED_OUT.ordinal()] = 2;
  }
}
