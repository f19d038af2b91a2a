package com.welredor.android.alias;

import l.a.p_2;

public interface UserIdProvider {
  p_2<String> observeUserId();
}
