package com.welredor.android.engine

import com.welredor.android.common.Repository
import com.welredor.android.config.ConfigProvider
import com.welredor.android.engine.api.ScriptApi
import com.welredor.android.network.NetworkErrorHandler
import io.reactivex.Completable

/** Fetches the engine script from the CDN and keeps it in the repository. */
internal class ScriptProviderImpl(
    private val sdkId: String,
    private val scriptApi: ScriptApi,
    private val repository: Repository,
    private val configProvider: ConfigProvider,
    private val networkErrorHandler: NetworkErrorHandler
) : ScriptProvider {

    override fun getFetchedScript(): String? = repository.get(KEY_SCRIPT)

    fun fetch(): Completable =
        scriptApi.getScript(sdkId)
            .compose(networkErrorHandler.retryWhenConnected())
            .doOnSuccess { repository.store(KEY_SCRIPT, it) }
            .ignoreElement()
            .compose(networkErrorHandler.logError { "Error fetching script" })
            .onErrorComplete()

    companion object {
        private const val KEY_SCRIPT = "script"
    }
}
