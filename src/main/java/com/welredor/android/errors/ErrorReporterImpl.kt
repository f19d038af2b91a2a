package com.welredor.android.errors

import com.welredor.android.alias.UserIdProviderImpl
import com.welredor.android.common.Logger
import com.welredor.android.common.UserAgentProvider
import com.welredor.android.config.SdkConfigProvider
import com.welredor.android.engine.ScriptProvider
import com.welredor.android.error.ErrorEntity
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import java.util.Date

/** Logs each error and stores it in the errors table with the device, app and user it happened for. */
internal class ErrorReporterImpl(
    private val sdkConfigProvider: SdkConfigProvider,
    private val scriptProvider: ScriptProvider,
    private val errorDao: ErrorDao,
    private val userIdProvider: UserIdProviderImpl,
    private val userAgentProvider: UserAgentProvider,
    private val manufacturer: String,
    private val osVersion: String,
    private val packageName: String,
    private val versionName: String,
    private val logger: Logger,
    private val currentTimeFunc: () -> Long
) : ErrorReporter {

    override fun report(message: String, throwable: Throwable?) {
        logger.error(message, throwable)
        val entity = ErrorEntity(
            time = Date(currentTimeFunc()),
            published = false,
            userId = userIdProvider.getUserId(),
            domain = packageName,
            url = null,
            referrer = null,
            errorMessage = message,
            stackTrace = throwable?.stackTraceToString(),
            additionalDetails = "manufacturer: $manufacturer, os: $osVersion, app version: $versionName, script: ${scriptProvider.getFetchedScript() != null}",
            userAgent = userAgentProvider.userAgent
        )
        Completable.fromAction { errorDao.insert(entity) }
            .subscribeOn(Schedulers.io())
            .subscribe({}, { logger.error("Error storing error", it) })
    }
}
