package com.welredor.android.config;

import com.welredor.android.config.api.model.SdkConfiguration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.c0.n_2;
import kotlin.text.Regex;
import kotlin.text.l_2;

public final class ConfigMatcher {

    // Returns true only when none of the configured device, user agent or domain/path patterns match
    public static final boolean matches(
            String manufacturer,
            String model,
            String domain,
            String path,
            String userAgent,
            SdkConfiguration config
    ) {
        Iterable<String> devicePatterns;
        switch (manufacturer) {
            case "Amazon":
                devicePatterns = (List<String>) config.b().get("amazon");
                break;
            default:
                devicePatterns = (List<String>) config.b().get("android");
                break;
        }
        if (devicePatterns == null) {
            devicePatterns = n_2.a();
        }
        List<Regex> deviceRegexes = new ArrayList<>(n_2.a(devicePatterns, 10));
        for (String pattern : devicePatterns) {
            deviceRegexes.add(toRegex(pattern));
        }
        boolean deviceMatches = false;
        for (Regex regex : deviceRegexes) {
            if (regex.b(model)) {
                deviceMatches = true;
                break;
            }
        }
        if (deviceMatches) {
            return false;
        }

        Iterable<String> userAgentPatterns = config.c();
        List<Regex> userAgentRegexes = new ArrayList<>(n_2.a(userAgentPatterns, 10));
        for (String pattern : userAgentPatterns) {
            userAgentRegexes.add(toRegex(pattern));
        }
        boolean userAgentMatches = false;
        for (Regex regex : userAgentRegexes) {
            if (regex.b(userAgent)) {
                userAgentMatches = true;
                break;
            }
        }
        if (userAgentMatches) {
            return false;
        }

        Map<String, List<String>> domainPaths = config.a();
        Map<String, List<String>> matchingDomains = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> entry : domainPaths.entrySet()) {
            if (toRegex(entry.getKey()).b(domain)) {
                matchingDomains.put(entry.getKey(), entry.getValue());
            }
        }
        for (Map.Entry<String, List<String>> entry : matchingDomains.entrySet()) {
            for (String pattern : entry.getValue()) {
                if (toRegex(pattern).b(path)) {
                    return false;
                }
            }
        }

        return true;
    }

    // build in support for * and ? still not matching full regex
    private static final Regex toRegex(String path) {
        String pathAsRegex = l_2.a(
                l_2.a(
                        l_2.a(path, ".", "\\.", false, 4, null),
                        "*",
                        ".*",
                        false,
                        4,
                        null
                ),
                "?",
                ".",
                false,
                4,
                null
        );
        return new Regex(pathAsRegex);
    }
}
