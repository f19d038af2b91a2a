package com.welredor.android.config;

import com.welredor.android.config.api.model.SdkConfiguration;

import l.a.p_2;

public interface SdkConfigProvider {
    p_2<SdkConfiguration> getConfiguration();
}
