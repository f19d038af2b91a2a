package com.welredor.android.config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welredor.android.config.api.model.SdkConfiguration;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

/** The analytics SDK stays off on the devices, user agents and pages its configuration names. */
public class ConfigMatcherTest {

    private final SdkConfiguration config = new SdkConfiguration(
            Collections.singletonMap("shop.example.com", Collections.singletonList("/checkout/*")),
            Collections.singletonMap("android", Collections.singletonList("Pixel ?")),
            Collections.singletonList("*Bot*"),
            Collections.emptyList());

    @Test
    public void wildcardPatternsSwitchTheSdkOffAndDotsStayLiteral() {
        assertTrue(ConfigMatcher.matches("Google", "Pixel 8 Pro", "shop.example.com", "/cart", "Festival/1.0", config));
        assertFalse(ConfigMatcher.matches("Google", "Pixel 8", "app.example.com", "/", "Festival/1.0", config));
        assertFalse(ConfigMatcher.matches("Samsung", "SM-S901", "app.example.com", "/", "GoodBot/2", config));
        assertFalse(ConfigMatcher.matches("Samsung", "SM-S901", "shop.example.com", "/checkout/pay", "Festival/1.0", config));
        assertTrue(ConfigMatcher.matches("Samsung", "SM-S901", "shopXexampleXcom", "/checkout/pay", "Festival/1.0", config));
        assertTrue(ConfigMatcher.matches("Amazon", "Pixel 8", "app.example.com", "/", "Festival/1.0",
                new SdkConfiguration(Collections.emptyMap(), Collections.singletonMap("android", Arrays.asList("Pixel*")),
                        Collections.emptyList(), Collections.emptyList())));
    }
}
