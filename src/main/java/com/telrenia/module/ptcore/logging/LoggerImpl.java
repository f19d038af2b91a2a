/*
 * Implements Logger by dropping every message: error and warn have empty bodies, while debug,
 * verbose and info call isDebugEnabled and ignore what it returns, so nothing is ever written
 * anywhere.
 */
package com.telrenia.module.ptcore.logging;

import com.telrenia.module.ptcore.PTCore;

/**
No-op logger implementation.
*/
public final class LoggerImpl implements Logger {
    /**
     * Asks PTCore's shared instance on every call; the flag is never cached here.
     */
    private final boolean isDebugEnabled() {
        return PTCore.Companion.getInstance().isDebug();
    }

    @Override
    public void error(String tag, String message, Throwable throwable) {
    }

    @Override
    public void warn(String tag, String message, Throwable throwable) {
    }

    @Override
    public void debug(String tag, String message) {
        isDebugEnabled();
    }

    @Override
    public void verbose(String tag, String message) {
        isDebugEnabled();
    }

    @Override
    public void info(String tag, String message) {
        isDebugEnabled();
    }
}
