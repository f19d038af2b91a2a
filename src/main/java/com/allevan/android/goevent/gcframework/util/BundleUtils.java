/*
 * Compares two Bundles by content. Two nulls count as equal and differing sizes as unequal;
 * otherwise each key of the first bundle is checked against the second.
 */
package com.allevan.android.goevent.gcframework.util;

import android.os.Bundle;

import java.util.Set;

public class BundleUtils {

    public static boolean areBundlesEqual(Bundle a, Bundle b) {
        if (a == null) {
            return b == null;
        } else if (b == null) {
            return a == null;
        }
        if (a.size() != b.size()) {
            return false;
        }
        Set<String> keys = a.keySet();
        for (String key : keys) {
            Object valA = a.get(key);
            Object valB = b.get(key);
            // Nested Bundles are compared recursively, since Bundle does not override equals.
            if (valA instanceof Bundle && valB instanceof Bundle) {
                if (areBundlesEqual((Bundle) valA, (Bundle) valB)) continue;
                return false;
            }
            // A null value in a matches only when b has the same key mapped to null, not when the
            // key is absent from b.
            if (valA == null) {
                if (valB == null) {
                    // noinspection SimplifiableIfStatement
                    if (b.containsKey(key)) continue;
                    return false;
                }
                return false;
            }
            // Other values use their own equals, so arrays compare by identity.
            if (valA.equals(valB)) continue;
            return false;
        }
        return true;
    }
}
