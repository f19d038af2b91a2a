/*
 * Decides whether the SDK stays enabled by checking the device model, user agent and page against
 * disable patterns from an SdkConfiguration. The checks run in that order, and the first pattern
 * that matches returns false. All patterns use a simple wildcard syntax that toRegex turns into a
 * Kotlin Regex.
 */
package com.welredor.android.config;

import com.welredor.android.config.api.model.SdkConfiguration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.text.Regex;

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
        // Only the exact string "Amazon" selects the amazon list, and every other manufacturer,
        // including other casings, uses the android list. A null manufacturer throws
        // NullPointerException in this string switch.
        switch (manufacturer) {
            case "Amazon":
                devicePatterns = (List<String>) config.getDisabledDevices().get("amazon");
                break;
            default:
                devicePatterns = (List<String>) config.getDisabledDevices().get("android");
                break;
        }
        // A missing key yields no device patterns, so the device check passes.
        if (devicePatterns == null) {
            devicePatterns = CollectionsKt.emptyList();
        }
        List<Regex> deviceRegexes = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(devicePatterns, 10));
        for (String pattern : devicePatterns) {
            deviceRegexes.add(toRegex(pattern));
        }
        boolean deviceMatches = false;
        for (Regex regex : deviceRegexes) {
            // Kotlin's Regex.matches must match the whole model string. For example, "Pixel*"
            // becomes "Pixel.*" and matches "Pixel 7", while "Pixel" alone does not.
            if (regex.matches(model)) {
                deviceMatches = true;
                break;
            }
        }
        if (deviceMatches) {
            return false;
        }

        Iterable<String> userAgentPatterns = config.getDisabledUserAgents();
        List<Regex> userAgentRegexes = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(userAgentPatterns, 10));
        for (String pattern : userAgentPatterns) {
            userAgentRegexes.add(toRegex(pattern));
        }
        boolean userAgentMatches = false;
        for (Regex regex : userAgentRegexes) {
            if (regex.matches(userAgent)) {
                userAgentMatches = true;
                break;
            }
        }
        if (userAgentMatches) {
            return false;
        }

        Map<String, List<String>> domainPaths = config.getDisabledPaths();
        Map<String, List<String>> matchingDomains = new LinkedHashMap<>();
        // The first pass keeps every domain pattern that fully matches, in map order. A domain can
        // match several keys, and the path lists of all of them are checked below.
        for (Map.Entry<String, List<String>> entry : domainPaths.entrySet()) {
            if (toRegex(entry.getKey()).matches(domain)) {
                matchingDomains.put(entry.getKey(), entry.getValue());
            }
        }
        for (Map.Entry<String, List<String>> entry : matchingDomains.entrySet()) {
            for (String pattern : entry.getValue()) {
                if (toRegex(pattern).matches(path)) {
                    return false;
                }
            }
        }

        return true;
    }

    // build in support for * and ? still not matching full regex
    private static final Regex toRegex(String path) {
        String pathAsRegex = path.replace(".", "\\.").replace("*", ".*").replace("?", ".");
        return new Regex(pathAsRegex);
    }
}
