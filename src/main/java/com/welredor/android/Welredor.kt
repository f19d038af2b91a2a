/*
 * Builds and runs one SDK instance: the constructors take a project id, an API key, a repository
 * and endpoints, and every collaborator (HTTP clients, a Room database, config, script engine,
 * metrics, error and alias components) is created lazily on first use. Construction starts
 * initialisation on an IO thread; it subscribes to the remote configuration and, while that
 * configuration enables the SDK for this device and app, runs all background loops merged
 * together, cancelling them when it turns off. Public setters are held in a bounded queue until
 * the first enable, disable or failure decision; the queue is then replayed or dropped, and later
 * calls run at once. Segments and reactions from the trigger provider are kept in memory and in
 * the repository, and close() clears the held subscriptions.
 */
package com.welredor.android

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import android.util.Log
import androidx.annotation.Keep
import androidx.room.Room
import com.welredor.android.alias.AliasFetcher
import com.welredor.android.alias.AliasProviderCallback
import com.welredor.android.alias.AliasStorageImpl
import com.welredor.android.alias.AliasSynchronizer
import com.welredor.android.alias.AliasSyncer
import com.welredor.android.alias.DefaultAliasProvider
import com.welredor.android.alias.UserIdProviderImpl
import com.welredor.android.client.ClientContextProvider
import com.welredor.android.common.Logger
import com.welredor.android.common.Repository
import com.welredor.android.common.RepositoryAdapter
import com.welredor.android.common.RepositoryAdapterFactory
import com.welredor.android.common.SdkIdentifier
import com.welredor.android.common.UserAgentProvider
import com.welredor.android.common.model.RequestError
import com.welredor.android.common.room.WelredorDb
import com.welredor.android.config.ConfigProvider
import com.welredor.android.config.SdkConfigProvider
import com.welredor.android.config.api.ConfigApi
import com.welredor.android.config.api.model.SdkConfiguration
import com.welredor.android.config.isSdkEnabled
import com.welredor.android.engine.EngineStateManager
import com.welredor.android.engine.EngineTracker
import com.welredor.android.engine.ScriptProviderImpl
import com.welredor.android.engine.ScriptProvider
import com.welredor.android.engine.api.ScriptApi
import com.welredor.android.engine.model.QueryState
import com.welredor.android.errors.ErrorPublisher
import com.welredor.android.errors.ErrorReporter
import com.welredor.android.errors.ErrorReporterImpl
import com.welredor.android.errors.ErrorDao
import com.welredor.android.errorreporting.api.ErrorApi
import com.welredor.android.event.api.EventApi
import com.welredor.android.identify.api.IdentifyApi
import com.welredor.android.lookalike.LookalikeDataProvider
import com.welredor.android.lookalike.api.LookalikeDataApi
import com.welredor.android.lookalike.api.model.LookalikeData
import com.welredor.android.metrics.MetricInterceptor
import com.welredor.android.metrics.MetricPublisher
import com.welredor.android.metrics.MetricTracker
import com.welredor.android.metrics.MetricType
import com.welredor.android.metrics.MetricUpdater
import com.welredor.android.metrics.SdkMetrics
import com.welredor.android.metrics.api.MetricApi
import com.welredor.android.network.NetworkConnectivityProvider
import com.welredor.android.network.NetworkConnectivityProviderImpl
import com.welredor.android.network.NetworkErrorHandler
import com.welredor.android.provider.AliasProvider
import com.welredor.android.storage.EventAggregator
import com.welredor.android.storage.EventSaver
import com.welredor.android.storage.EventSender
import com.welredor.android.storage.GeoInformationApiProvider
import com.welredor.android.storage.GeoInformationProvider
import com.welredor.android.storage.IdentityStore
import com.welredor.android.storage.QueryStateAdapter
import com.welredor.android.storage.SessionIdProviderImpl
import com.welredor.android.storage.UserIdStateManager
import com.welredor.android.thirdparty.ThirdPartyDataEventProcessor
import com.welredor.android.thirdparty.ThirdPartyDataSyncer
import com.welredor.android.thirdparty.ThirdPartyDataUsageRecorder
import com.welredor.android.thirdparty.ThirdPartyDataProviderImpl
import com.welredor.android.thirdparty.ThirdPartyDataUsageReporter
import com.welredor.android.thirdparty.api.ThirdPartyDataApi
import com.welredor.android.thirdparty.db.ThirdPartyDataDao
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.io.Closeable
import java.util.Date
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * Configure and access Welredor
 */
@Keep
@SuppressWarnings("LongParameterList", "LargeClass")
class Welredor constructor(
    private val context: Context,
    private val projectId: String,
    private val apiKey: String,
    private val repository: Repository,
    private val aliasProviders: List<AliasProvider>,
    identity: String? = null,
    customAliases: List<Alias> = emptyList(),
    private val baseUrl: String = "https://api.welredor.com/v2.0/",
    private val cdnBaseUrl: String = "https://cdn.welredor.com/",
    private val engineTracker: EngineTracker? = null,
    private val retryBaseTimeInMs: Long = 3_000
) : WelredorApi,
    Closeable {

    /**
     * Constructs Welredor with the given project and apiKey
     */
    constructor(
        context: Context,
        projectId: UUID,
        apiKey: UUID,
        aliasProviders: List<AliasProvider> = emptyList(),
        identity: String? = null,
        customAliases: List<Alias> = emptyList()
    ) : this(
        context,
        projectId.toString(),
        apiKey.toString(),
        SdkIdentifier(projectId.toString(), context),
        aliasProviders,
        identity,
        customAliases
    )

    /**
     * Constructs Welredor with the given project, apiKey, endpoints, engine tracker and retry base time
     */
    constructor(
        context: Context,
        projectId: UUID,
        apiKey: UUID,
        aliasProviders: List<AliasProvider> = emptyList(),
        identity: String? = null,
        customAliases: List<Alias> = emptyList(),
        baseUrl: String,
        cdnBaseUrl: String,
        engineTracker: EngineTracker?,
        retryBaseTimeInMs: Long
    ) : this(
        context,
        projectId.toString(),
        apiKey.toString(),
        SdkIdentifier(projectId.toString(), context),
        aliasProviders,
        identity,
        customAliases,
        baseUrl,
        cdnBaseUrl,
        engineTracker,
        retryBaseTimeInMs
    )

    /**
     * Constructs Welredor with the given project, apiKey, engine tracker and endpoints
     */
    constructor(
        context: Context,
        projectId: UUID,
        apiKey: UUID,
        aliasProviders: List<AliasProvider> = emptyList(),
        identity: String? = null,
        customAliases: List<Alias> = emptyList(),
        engineTracker: EngineTracker?,
        baseUrl: String = "https://api.welredor.com/v2.0/",
        cdnBaseUrl: String = "https://cdn.welredor.com/"
    ) : this(
        context,
        projectId.toString(),
        apiKey.toString(),
        SdkIdentifier(projectId.toString(), context),
        aliasProviders,
        identity,
        customAliases,
        baseUrl,
        cdnBaseUrl,
        engineTracker
    )

    /**
     * Receives the single-identity calls from setIdentity(String); it is registered and
     * unregistered together with the supplied alias providers in registerAliasProviders.
     */
    private val defaultAliasProvider = DefaultAliasProvider()
    /**
     * Writes custom aliases into aliasStorage; created lazily so that the database is only opened
     * when the first list of aliases is actually applied.
     */
    private val customAliasesProvider: AliasSynchronizer by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        AliasSynchronizer(aliasStorage)
    }

    /**
     * Shared stream of query states, paired with a String, that is handed to the engine, the
     * third-party usage recorder and the metric tracker. As a BehaviorSubject it replays the
     * latest pair to late subscribers.
     */
    private val queryStatesSubject =
        BehaviorSubject.create<Pair<String, Map<String, QueryState>>>()

    /**
     * Calls made before initialisation finishes wait here; queueFunction and completeQueue read
     * and change it only while holding its own monitor.
     */
    private var queuedUpFunctions: MutableList<() -> Unit> = mutableListOf()
    /**
     * Becomes true in completeQueue and never goes back to false; once it is set, queueFunction
     * runs calls immediately instead of buffering them.
     */
    private var isInitialised: Boolean = false

    /**
     * Holds the initialisation task and the main reactive loop, so that close() can stop both.
     */
    private val disposables = CompositeDisposable()

    /**
     * Gives the event, metric and third-party components the title, URL and referrer set through
     * the public setters.
     */
    internal val clientContextProvider: ClientContextProvider by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ClientContextProvider(userAgentProvider)
    }

    private val userAgentProvider: UserAgentProvider by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        UserAgentProvider()
    }

    /**
     * Lazy with NONE, so there is no locking; it is first reached from the usage publisher and
     * recorder, which are only built inside initialize.
     */
    private val tpdUsageDao: ThirdPartyDataDao by lazy(LazyThreadSafetyMode.NONE) { database.thirdPartyDataUsageDao() }

    /**
     * Sends the recorded third-party data usage through the main API client; it is started from
     * the enabled branch of the main loop.
     */
    private val tpdUsagePublisher: ThirdPartyDataUsageReporter by lazy(LazyThreadSafetyMode.NONE) {
        ThirdPartyDataUsageReporter(
            retrofit.create(ThirdPartyDataApi::class.java),
            tpdUsageDao,
            networkConnectivityProvider,
            networkErrorHandler,
            logger
        )
    }

    /**
     * Records third-party data usage from queryStatesSubject into tpdUsageDao, with wall-clock
     * time supplied as a function.
     */
    private val tpdUsageRecorder: ThirdPartyDataUsageRecorder by lazy(LazyThreadSafetyMode.NONE) {
        ThirdPartyDataUsageRecorder(
            queryStatesSubject,
            configProvider,
            errorReporter,
            tpdUsageDao,
            logger,
            { System.currentTimeMillis() }
        )
    }

    /**
     * The error table that ErrorReporterImpl writes to and ErrorPublisher later uploads.
     */
    private val errorDao: ErrorDao by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { database.errorDao() }
    /**
     * Many other lazies take errorReporter, so this block must not touch a property whose
     * construction needs errorReporter; that constraint is why the wrappers below are used.
     */
    private val errorReporter: ErrorReporter by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // The config and script providers depend on the error reporter themselves, so they are
        // only reached through these wrappers when the error reporter asks for them
        val sdkConfigProvider = object : SdkConfigProvider {
            // Resolves configProvider only when getConfig is invoked, not when the reporter is
            // constructed.
            override fun getConfig() = configProvider.getConfig()
        }
        val fetchedScriptProvider = object : ScriptProvider {
            // Likewise resolves scriptProvider only when the fetched script is requested.
            override fun getFetchedScript() = scriptProvider.getFetchedScript()
        }
        // A missing package entry gives a null version name, which is reported as an empty string
        // below.
        val versionName = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
        // Device manufacturer, OS release, package name and app version are passed as plain
        // strings; nulls become empty strings.
        ErrorReporterImpl(
            sdkConfigProvider,
            fetchedScriptProvider,
            errorDao,
            userIdStorage,
            userAgentProvider,
            Build.MANUFACTURER ?: "",
            Build.VERSION.RELEASE ?: "",
            context.packageName ?: "",
            versionName ?: "",
            logger,
            System::currentTimeMillis
        )
    }

    /**
     * Shared by the usage publisher, the error publisher, the network error handler and the engine
     * to check connectivity.
     */
    private val networkConnectivityProvider: NetworkConnectivityProvider by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        NetworkConnectivityProviderImpl(context, errorReporter)
    }

    /**
     * Level set by setDeveloperMode: INFO when developer mode is on, WARN when it is off.
     */
    private val logger: Logger by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { Logger() }

    /**
     * Keeps the user id in the repository and creates a random UUID string through userIdFunc when
     * one is needed.
     */
    private val userIdStorage: UserIdProviderImpl by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        UserIdProviderImpl(
            repository = repository,
            logger = logger,
            userIdFunc = { UUID.randomUUID().toString() }
        )
    }

    /**
     * Session ids come from random UUIDs, with the current time, the user id provider and the
     * config all available to decide when a session changes.
     */
    private val sessionIdProvider: SessionIdProviderImpl by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        SessionIdProviderImpl(
            repository = repository,
            userIdProvider = userIdStorage,
            configProvider = configProvider,
            logger = logger,
            sessionIdFunc = { UUID.randomUUID().toString() },
            currentTimeFunc = System::currentTimeMillis
        )
    }

    /**
     * Geo information is fetched through the main API's EventApi.
     */
    private val geoInformationProvider: GeoInformationProvider by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        GeoInformationApiProvider(
            retrofit.create(EventApi::class.java)
        )
    }

    /**
     * Backed by the Room alias table; it is shared by customAliasesProvider and
     * aliasProviderService.
     */
    private val aliasStorage: AliasStorageImpl by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        AliasStorageImpl(
            aliasDao = database.aliasDao(),
            errorReporter = errorReporter,
            logger = logger
        )
    }

    /**
     * The callback that registered alias providers report into; it is built with NONE locking and
     * first used inside initialize on the IO thread.
     */
    private val aliasProviderService: AliasProviderCallback by lazy(LazyThreadSafetyMode.NONE) {
        AliasProviderCallback(
            aliasStorage, errorReporter
        )
    }

    /**
     * One Moshi instance is shared by the Retrofit converters, the repository adapters and the
     * RequestError adapters.
     */
    private val moshi: Moshi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        Moshi.Builder().build()
    }

    /**
     * Both Retrofit instances and the script API share this client, and with it the 1 MiB disk
     * cache under the app's cache directory.
     */
    private val okHttpClient: OkHttpClient by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        OkHttpClient.Builder()
            .cache(Cache(context.cacheDir, CACHE_SIZE_IN_BYTES))
            .addInterceptor(object : Interceptor {
                override fun intercept(chain: Interceptor.Chain): Response {
                    // Every request is rebuilt with max-age 0, so a cached response has to be
                    // revalidated with the server before it is used, and with the API key,
                    // platform, package name, SDK version and JSON content type headers.
                    val newRequest = chain.request()
                        .newBuilder()
                        .cacheControl(
                            CacheControl.Builder()
                                .maxAge(0, TimeUnit.SECONDS)
                                .build()
                        )
                        .addHeader("X-API-Key", apiKey)
                        .addHeader("X-Platform", "android")
                        .addHeader("X-Application-Id", context.packageName ?: "")
                        .addHeader("X-Version", "1.4.2 (22)")
                        .addHeader("Content-Type", "application/json")
                        .build()

                    // Application interceptor: this runs once per call, before redirects and
                    // retries.
                    return chain.proceed(newRequest)
                }
            })
            .addNetworkInterceptor(MetricInterceptor(metricTracker))
            .apply { configureHttpClient(this) }
            .build()
    }

    /**
     * Reads and writes the cached segment list in the repository under KEY_CACHED_SEGMENTS.
     */
    private val currentSegmentsRepositoryAdapter: RepositoryAdapter<List<Int>> by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        repositoryAdapterFactory.adapter(
            Types.newParameterizedType(
                List::class.java,
                Integer::class.java
            )
        )
    }

    /**
     * Reads and writes the cached reactions map (String to List of Int) in the repository under
     * KEY_CACHED_REACTIONS.
     */
    private val currentReactionsRepositoryAdapter: RepositoryAdapter<Map<String, List<Int>>> by lazy(
        LazyThreadSafetyMode.SYNCHRONIZED
    ) {
        repositoryAdapterFactory.adapter(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java,
                Types.newParameterizedType(
                    List::class.java,
                    Integer::class.java
                )
            )
        )
    }

    /**
     * Snapshot of SDK metrics; it can only be replaced through metricUpdater.
     */
    var currentMetrics: SdkMetrics = SdkMetrics.empty()
        private set

    /**
     * Passed to MetricTracker. Each update applies func to the current snapshot; a null result
     * leaves currentMetrics unchanged, and a non-null one replaces it.
     */
    private val metricUpdater: MetricUpdater = object : MetricUpdater {
        override fun update(func: (SdkMetrics) -> SdkMetrics?) {
            func(currentMetrics)?.let { currentMetrics = it }
        }
    }

    /**
     * In-memory copy of the segments, filled by listenForSegmentChanges or loaded from the
     * repository on the first read.
     */
    private var _currentSegments: List<Int>? = null

    override val currentSegments: List<Int>
        get() {
            // Order of fallback: the in-memory value, then the repository value, then an empty
            // list. The result is stored, so the repository is read at most until a non-null value
            // is held.
            _currentSegments = _currentSegments ?: currentSegmentsRepositoryAdapter.get(KEY_CACHED_SEGMENTS)
            ?: emptyList()
            return _currentSegments ?: throw IllegalStateException("Current segments is null")
        }

    /**
     * In-memory copy of the reactions, filled by listenForReactionChanges or loaded from the
     * repository on the first read.
     */
    private var _currentReactions: Map<String, List<Int>>? = null

    override val currentReactions: Map<String, List<Int>>
        get() {
            // Same fallback as currentSegments: memory, then repository, then an empty map.
            _currentReactions = _currentReactions ?: currentReactionsRepositoryAdapter.get(KEY_CACHED_REACTIONS)
            ?: emptyMap()
            return _currentReactions ?: throw IllegalStateException("Current reactions is null")
        }

    /**
     * Reads the stored user id straight from userIdStorage; this call is not queued.
     */
    override fun currentUserId(): String? = userIdStorage.getUserId()

    /**
     * Main API client for baseUrl, with JSON converted by Moshi.
     */
    private val retrofit: Retrofit by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        createRetrofitBuilder(baseUrl)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
    }

    /**
     * Client for cdnBaseUrl, used by the config and lookalike APIs.
     */
    private val cdnRetrofit: Retrofit by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        createRetrofitBuilder(cdnBaseUrl)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
    }

    /**
     * Opening the database is deferred until a DAO is first needed.
     */
    private val database: WelredorDb by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        buildDatabase(context, projectId)
    }

    /**
     * Common builder for both hosts: shared OkHttp client and RxJava 2 call adapters. Each caller
     * adds its own converter.
     */
    private fun createRetrofitBuilder(baseUrl: String): Retrofit.Builder = Retrofit.Builder()
        .client(okHttpClient)
        .baseUrl(baseUrl)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())

    /**
     * Creates typed repository adapters that serialise with Moshi and report problems to
     * errorReporter.
     */
    private val repositoryAdapterFactory: RepositoryAdapterFactory by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        RepositoryAdapterFactory(repository, moshi, errorReporter)
    }

    /**
     * Shared retry and error handling for network calls; retryBaseTimeInMs (3000 by default) is
     * passed through as its base time.
     */
    private val networkErrorHandler: NetworkErrorHandler by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        NetworkErrorHandler(
            networkConnectivityProvider,
            moshi.adapter(RequestError::class.java),
            logger,
            errorReporter,
            retryBaseTimeInMs
        )
    }

    /**
     * Loads the SdkConfiguration from the CDN and keeps it through a repository adapter; its
     * stream drives the main loop in initialize.
     */
    private val configProvider: ConfigProvider by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ConfigProvider(
            sdkId = projectId,
            configApi = cdnRetrofit.create(ConfigApi::class.java),
            sdkConfigurationAdapter = repositoryAdapterFactory.adapter(SdkConfiguration::class.java),
            logger = logger,
            networkErrorHandler = networkErrorHandler
        )
    }

    /**
     * Uses its own Retrofit instance with the scalars converter, so the script arrives as a raw
     * String rather than parsed JSON.
     */
    private val scriptProvider: ScriptProviderImpl by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ScriptProviderImpl(
            sdkId = projectId,
            scriptApi = createRetrofitBuilder(cdnBaseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build().create(ScriptApi::class.java),
            repository = repository,
            configProvider = configProvider,
            networkErrorHandler = networkErrorHandler
        )
    }

    /**
     * Caches a Pair of a String-to-String map and a String-to-list-of-String map in the
     * repository; networkErrorHandler is passed as its scheduler.
     */
    private val thirdPartyProvider: ThirdPartyDataProviderImpl by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ThirdPartyDataProviderImpl(
            api = retrofit.create(ThirdPartyDataApi::class.java),
            persistence = sessionIdProvider,
            cache = repositoryAdapterFactory
                .adapter(
                    Types.newParameterizedType(
                        Pair::class.java,
                        Types.newParameterizedType(
                            Map::class.java,
                            String::class.java,
                            String::class.java
                        ),
                        Types.newParameterizedType(
                            Map::class.java,
                            String::class.java,
                            Types.newParameterizedType(
                                List::class.java,
                                String::class.java
                            )
                        )
                    )
                ),
            scheduler = networkErrorHandler
        )
    }

    /**
     * Writes third-party data events into the event table with session, client context and config.
     */
    private val thirdPartyDataEventProcessor: ThirdPartyDataEventProcessor by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ThirdPartyDataEventProcessor(
            database.eventDao(),
            sessionIdProvider,
            clientContextProvider,
            configProvider,
            errorReporter
        )
    }

    /**
     * Ties the third-party provider, the event processor and the alias table together under config
     * control.
     */
    private val thirdPartyDataProcessor: ThirdPartyDataSyncer by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ThirdPartyDataSyncer(
            configProvider,
            thirdPartyProvider,
            thirdPartyDataEventProcessor,
            database.aliasDao(),
            logger
        )
    }

    /**
     * Loads lookalike data from the CDN and caches it in the repository.
     */
    private val lookalikeProvider: LookalikeDataProvider by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        LookalikeDataProvider(
            projectId,
            cdnRetrofit.create(LookalikeDataApi::class.java),
            sessionIdProvider,
            repositoryAdapterFactory.adapter(LookalikeData::class.java),
            networkErrorHandler
        )
    }
    /**
     * Building the engine forces the database, the API clients, config, script, lookalike and
     * third-party components into existence; initialize touches it before starting the loop.
     */
    private val engine: EngineStateManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {

        // Moshi type for Map of String to QueryState, nested inside the pair type below.
        val queryStatesType = Types.newParameterizedType(
            Map::class.java,
            String::class.java,
            QueryState::class.java
        )
        val segmentPairType = Types.newParameterizedType(
            Pair::class.java,
            String::class.java,
            queryStatesType
        )
        // A single event DAO is shared by the saver, the user-id state manager, the aggregator and
        // the engine.
        val eventDao = database.eventDao()
        // One EventSaver instance is given to both the user-id state manager and the engine, so
        // both persist events the same way.
        val eventPersister = EventSaver(
            eventDao = eventDao,
            sessionIdProvider = sessionIdProvider,
            clientContextProvider = clientContextProvider,
            configProvider = configProvider,
            logger = logger
        )
        // Long::class.javaObjectType gives the boxed java.lang.Long, as needed for a generic type
        // argument.
        val eventsPairtype = Types.newParameterizedType(
            Pair::class.java,
            String::class.java,
            Long::class.javaObjectType
        )
        val syncDatePairType = Types.newParameterizedType(
            Pair::class.java,
            String::class.java,
            Date::class.java
        )
        // Repository adapter for a Pair of String and Date, handed to QueryStateAdapter.
        val syncDate = repositoryAdapterFactory.adapter<Pair<String, Date>>(syncDatePairType)
        // The same queryStateAdapter is passed to the user-id state manager and to the engine.
        val queryStateAdapter = QueryStateAdapter(syncDate)
        // Repository adapter for a Pair of String and Long, passed only to the user-id state
        // manager.
        val eventsPairAdapter = repositoryAdapterFactory.adapter<Pair<String, Long>>(eventsPairtype)
        // Gathers the event upload, lookalike, third-party, connectivity, metrics and error
        // components the engine uses for user-id state.
        val engineUserIdStateManager = UserIdStateManager(
            sessionIdProvider,
            eventDao,
            retrofit.create(EventApi::class.java),
            eventsPairAdapter,
            queryStateAdapter,
            configProvider,
            lookalikeProvider,
            thirdPartyDataProcessor,
            eventPersister,
            networkConnectivityProvider,
            networkErrorHandler,
            metricTracker,
            errorReporter,
            logger,
            System::currentTimeMillis
        )
        // Aggregates stored events per session and reports into the metric tracker.
        val eventAggregator = EventAggregator(sessionIdProvider, metricTracker, eventDao, logger)
        // Persists the Pair of String and query-state map in the repository.
        val queryStatesCallTeller = repositoryAdapterFactory.adapter<Pair<String, Map<String, QueryState>>>(segmentPairType)
        // queryStatesSubject is passed in here as well, so states the engine produces can reach
        // the metric tracker and the third-party usage recorder that subscribe to it.
        EngineStateManager(
            moshi = moshi,
            queryStatesSubject = queryStatesSubject,
            sessionIdProvider = sessionIdProvider,
            scriptProvider = scriptProvider,
            configProvider = configProvider,
            userIdStateManager = engineUserIdStateManager,
            eventAggregator = eventAggregator,
            eventPersister = eventPersister,
            lookalikeDataProvider = lookalikeProvider,
            thirdPartyDataProcessor = thirdPartyDataProcessor,
            thirdPartyDataEventProcessor = thirdPartyDataEventProcessor,
            scriptEventDao = eventDao,
            aliasDao = database.aliasDao(),
            aliasProviders = aliasProviders,
            defaultAliasProvider = defaultAliasProvider,
            queryStatesCallTeller = queryStatesCallTeller,
            queryStateAdapter = queryStateAdapter,
            networkConnectivityProvider = networkConnectivityProvider,
            metricTracker = metricTracker,
            errorReporter = errorReporter,
            logger = logger,
            engineTracker = engineTracker
        )
    }

    /**
     * Tracks API call metrics and stores them in the metrics table; it only reads the map half of
     * each query-state pair.
     */
    internal val metricTracker: MetricTracker by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        MetricTracker(
            queryStates = queryStatesSubject.map { it.second },
            sdkConfigProvider = object : SdkConfigProvider {
                // Defers reaching configProvider until the config is actually requested, as the
                // error reporter does.
                override fun getConfig() = configProvider.getConfig()
            },
            userIdProvider = userIdStorage,
            syncAdapter = repositoryAdapterFactory.adapter(
                Types.newParameterizedType(
                    Pair::class.java,
                    String::class.java,
                    Integer::class.java
                )
            ),
            eventDao = database.eventDao(),
            metricsDao = database.metricsDao(),
            clientContextProvider = clientContextProvider,
            errorReporter = errorReporter,
            logger = logger,
            metricUpdater = metricUpdater,
            currentTimeFunc = { System.currentTimeMillis() },
            elapsedTimeFunc = { SystemClock.elapsedRealtime() }
        )
    }

    /**
     * Publishes stored metrics; whether a date-time is included is fixed at build time by
     * BuildConfig.ENABLE_METRIC_DATETIME.
     */
    private val metricPublisher: MetricPublisher by lazy(LazyThreadSafetyMode.NONE) {
        MetricPublisher(
            api = retrofit.create(MetricApi::class.java),
            metricsDao = database.metricsDao(),
            networkErrorHandler = networkErrorHandler,
            logger = logger,
            configProvider = configProvider,
            shouldIncludeDateTime = BuildConfig.ENABLE_METRIC_DATETIME
        )
    }

    /**
     * Exposed through eventTracker() and also used by trackPage and the main loop's tracking()
     * step.
     */
    internal val eventTrackerImpl: EventTrackerImpl by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        EventTrackerImpl(
            sessionIdProvider = sessionIdProvider,
            geoInformationProvider = geoInformationProvider,
            scriptEventDao = database.eventDao(),
            configProvider = configProvider,
            clientContextProvider = clientContextProvider,
            errorReporter = errorReporter,
            logger = logger
        )
    }
    /**
     * Reading this builds the engine, because it takes the engine's query-state stream;
     * triggersProvider() therefore has the same cost.
     */
    private val triggersProviderImpl: TriggersProviderImpl by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        TriggersProviderImpl(
            queryStates = engine.queryStatesObservable.map { it.second },
            sdkConfigProvider = configProvider,
            errorReporter = errorReporter,
            logger = logger
        )
    }

    /**
     * Runs after all property initialisers, so metricTracker and the queue already exist when
     * setIdentity is called here.
     */
    init {
        // These identity calls are queued like any other setter; they run only if the SDK becomes
        // enabled.
        if (identity != null) {
            setIdentity(identity)
        }
        if (customAliases.isNotEmpty()) {
            setIdentity(customAliases)
        }
        // Initialisation runs off the calling thread; an exception thrown while building
        // components goes to stopWithError, which drops the queue.
        disposables.add(
            Completable.fromCallable { initialize() }
                .subscribeOn(Schedulers.io())
                .subscribe({}, { stopWithError("Error initialising welredor", it) })
        )
    }

    /**
     * Builds the per-run components and subscribes the main loop to the config stream; it must run
     * once, after the constructor.
     */
    private fun initialize() {
        // Throws if disposables has already been disposed.
        if (this.disposables.isDisposed) {
            throw IllegalStateException("Welredor has already been initialized")
        } else {
            // Moshi adapter for RequestError, shared by the alias syncer and the alias fetcher.
            val errorAdapter = moshi.adapter(RequestError::class.java)

            // Uploads events stored in the event table, with metrics and config applied.
            val eventSender = EventSender(
                retrofit.create(EventApi::class.java),
                database.eventDao(),
                networkErrorHandler,
                metricTracker,
                logger,
                configProvider
            )

            // Syncs the stored user id with the event table.
            val identityStore = IdentityStore(userIdStorage, database.eventDao())

            val identifyApi = retrofit.create(IdentifyApi::class.java)

            // Sends identities from the alias providers to the identify API using the stored user
            // id.
            val aliasSyncer = AliasSyncer(
                identifyApi = identifyApi,
                providers = aliasProviders,
                userIdProvider = userIdStorage,
                adapter = errorAdapter,
                aliasDao = database.aliasDao(),
                errorHandler = networkErrorHandler,
                logger = logger
            )

            // Fetches aliases from the identify API into the alias table.
            val aliasFetcher = AliasFetcher(
                identifyApi = identifyApi,
                adapter = errorAdapter,
                aliasDao = database.aliasDao(),
                errorReporter = errorReporter,
                logger = logger
            )

            // Uploads the errors collected in errorDao when the network allows.
            val errorPublisher = ErrorPublisher(
                retrofit.create(ErrorApi::class.java),
                errorDao,
                networkConnectivityProvider,
                networkErrorHandler,
                logger
            )

            // Forces the engine to be built here, before the config subscription starts.
            val engineStateManager = engine

            try {
                // distinctUntilChanged reacts only when the enabled flag flips, so a config
                // refresh with the same flag does not restart the loops. switchMapCompletable
                // disposes the running set when the flag changes.
                val observable = configProvider.getConfig()
                    .map { isEnabled(it) }
                    .distinctUntilChanged()
                    .switchMapCompletable {
                        if (it) {
                            // Merged, all steps run together. Steps wrapped with
                            // reportAndCompleteIfError just stop after reporting an error; an
                            // error from any other step fails the merge and reaches stopWithError.
                            listOf(
                                Completable.fromCallable { registerAliasProviders(aliasProviderService) },
                                engineStateManager.start(),
                                eventTrackerImpl.tracking(),
                                eventSender.sendEvents(),
                                identityStore.syncUserId(),
                                aliasSyncer.sync(),
                                aliasFetcher.fetch(),
                                errorPublisher.publish()
                                    .reportAndCompleteIfError("Stop ErrorPublisher in main reactive loop"),
                                metricTracker.track().reportAndCompleteIfError("Stop MetricTracker in main reactive loop"),
                                metricPublisher.publish()
                                    .reportAndCompleteIfError("Stop MetricPublisher in main reactive loop"),
                                listenForReactionChanges(),
                                listenForSegmentChanges(),
                                tpdUsagePublisher.reportWhenConnected()
                                    .reportAndCompleteIfError("Stop TpdUsagePublisher in main reactive loop"),
                                tpdUsageRecorder.record()
                                    .reportAndCompleteIfError("Stop TpdUsageRecorder in main reactive loop"),
                                Completable.fromCallable { completeQueue(true) }
                            ).let { Completable.merge(it) }
                        } else {
                            // Disabled: queued calls are dropped and providers unregistered, but
                            // isInitialised still becomes true, so later setter calls run at once.
                            Completable.fromCallable {
                                completeQueue(false)
                                registerAliasProviders(null)
                            }
                        }
                    }
                    .doOnComplete {
                        // The lambda returns null, and metricUpdater keeps the current snapshot in
                        // that case.
                        metricUpdater.update { null }
                        // Runs when the config stream completes: the queue is dropped if still
                        // pending, and alias providers are unregistered.
                        completeQueue(false)
                        registerAliasProviders(null)
                    }

                // Keeping the subscription in disposables lets close() stop the whole loop.
                this.disposables.add(
                    observable
                        .subscribe({}, { stopWithError("Unhandled error in main reactive loop", it) })
                )
            } catch (exception: Throwable) {
                // Catches synchronous failures while assembling or subscribing to the loop.
                stopWithError("Unhandled error starting main reactive loop", exception)
            }
        }
    }

    /**
     * Each reaction map is put in memory first, so currentReactions sees it, and then persisted
     * for the next start. An error is reported and turned into completion, which ends only this
     * listener and not the merged loop.
     */
    private fun listenForReactionChanges(): Completable =
        triggersProviderImpl.queryReactionsObservable(arrow.core.Option.empty())
            .doOnNext { _currentReactions = it }
            .doOnNext { currentReactionsRepositoryAdapter.store(KEY_CACHED_REACTIONS, it) }
            .doOnError { errorReporter.report("Error listening for reaction changes", it) }
            .ignoreElements()
            .onErrorComplete()

    /**
     * Same pattern for segments: memory first, then the repository under KEY_CACHED_SEGMENTS, and
     * errors are reported and swallowed.
     */
    private fun listenForSegmentChanges(): Completable =
        triggersProviderImpl.querySegmentsObservable()
            .doOnNext { _currentSegments = it }
            .doOnNext { currentSegmentsRepositoryAdapter.store(KEY_CACHED_SEGMENTS, it) }
            .doOnError { errorReporter.report("Error listening for segment changes", it) }
            .ignoreElements()
            .onErrorComplete()

    /**
     * Returns the lazily built provider; the first call builds the engine.
     */
    override fun triggersProvider(): TriggersProvider = triggersProviderImpl

    /**
     * Decides enablement from the device manufacturer, OS release, package, app version, SDK
     * version 1.4.2 and the config.
     */
    private fun isEnabled(config: SdkConfiguration): Boolean {
        val versionName = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
        return isSdkEnabled(
            Build.MANUFACTURER,
            Build.VERSION.RELEASE,
            context.packageName,
            versionName ?: "",
            "1.4.2",
            config
        )
    }

    /**
     * Returns the shared event tracker; its calls are not queued by this class.
     */
    override fun eventTracker(): EventTracker = eventTrackerImpl

    /**
     * Sets the page title. This call is buffered until Welredor is initialized
     *
     * @param title the title of your page
     */
    override fun setTitle(title: String) {
        // The call is counted as a metric, and the title is applied now or held until the loop
        // decides.
        metricTracker.trackApiCall(MetricType.SET_TITLE) {
            queueFunction { clientContextProvider.setTitle(title) }
        }
    }

    /**
     * Sets the current URL. This call is buffered until Welredor is initialized
     *
     * @param url the current URL
     */
    override fun setUrl(url: Uri) {
        // Same buffering as setTitle, for the URL.
        metricTracker.trackApiCall(MetricType.SET_URL) {
            queueFunction { clientContextProvider.setUrl(url) }
        }
    }

    /**
     * Sets referrer. This call is buffered until Welredor is initialized
     *
     * @param referrer the referrer of the current page
     */
    override fun setReferrer(referrer: Uri?) {
        // Same buffering; a null referrer is passed through as is.
        metricTracker.trackApiCall(MetricType.SET_REFERRER) {
            queueFunction { clientContextProvider.setReferrer(referrer) }
        }
    }

    /**
     * Sets a single user id on the default alias provider; buffered like the other setters.
     */
    override fun setIdentity(userId: String) {
        // This is also reached from init when an identity is supplied.
        metricTracker.trackApiCall(MetricType.SET_IDENTITY) {
            queueFunction { defaultAliasProvider.setIdentity(userId) }
        }
    }

    /**
     * @param userIds list of custom user ids
     */
    override fun setIdentity(userIds: List<Alias>) {
        // Adds a list of aliases through customAliasesProvider; buffered until initialisation, and
        // dropped if the SDK turns out to be disabled.
        metricTracker.trackApiCall(MetricType.SET_IDENTITIES) {
            queueFunction { customAliasesProvider.addAliases(userIds) }
        }
    }

    /**
     * Lets outside code measure its own calls with the same metric tracker.
     */
    override fun <T> trackApiCall(key: MetricType, call: () -> T): T =
        metricTracker.trackApiCall(key, call)

    /**
     * Returns a page tracker whose updates are routed through queueFunction, so page changes are
     * buffered like the setters.
     */
    fun trackPage(
        properties: EventProperties? = null,
        title: String? = null,
        url: Uri? = null,
        referrer: Uri? = null
    ): PageTracker = metricTracker.trackApiCall(MetricType.CREATE_PAGE_TRACKER) {
        TrackerImpl(pageTracker = eventTrackerImpl) { func ->
            queueFunction { func() }
        }.trackPage(properties, title, url, referrer)
    }

    /**
     * Runs the function immediately once initialised; otherwise it stores it, up to 500 entries,
     * and silently ignores any further ones.
     */
    @SuppressWarnings("MagicNumber")
    internal fun queueFunction(function: () -> Unit) {
        // The decision is made under the lock, but the function is invoked after the lock is
        // released, so a slow caller function does not block others.
        val shouldExecute = synchronized(queuedUpFunctions) {
            when {
                isInitialised -> true
                else -> {
                    if (queuedUpFunctions.size < 500) queuedUpFunctions.add(function)
                    false
                }
            }
        }
        if (shouldExecute) function.invoke()
    }

    override fun setDeveloperMode(enable: Boolean) {
        logger.setLogLevel(if (enable) Log.INFO else Log.WARN)
    }

    private fun registerAliasProviders(aliasProviderService: AliasProviderCallback?) {
        defaultAliasProvider.register(aliasProviderService)
        for (provider in aliasProviders) {
            provider.register(aliasProviderService)
        }
    }

    private fun completeQueue(executeFunctions: Boolean) {
        synchronized(queuedUpFunctions) {
            // Queued functions run inside the lock, in the order they were queued; a queueFunction
            // call from another thread waits until they are done.
            if (executeFunctions) {
                queuedUpFunctions.forEach { it.invoke() }
            }
            // Clearing and setting the flag together under the same lock means no call can be
            // buffered after the queue has been handled.
            queuedUpFunctions.clear()
            isInitialised = true
        }
    }

    /**
     * Reports an error under the given message and then completes, so one failing sub-loop does
     * not tear down the merged loop.
     */
    private fun Completable.reportAndCompleteIfError(message: String) =
        doOnError { errorReporter.report(message, it) }
            .onErrorComplete()

    /**
     * Shared failure path: unregisters providers, drops pending calls, records the error with the
     * error reporter and stores it in the current metrics.
     */
    private fun stopWithError(errorMessage: String, throwable: Throwable) {
        registerAliasProviders(null)
        completeQueue(false)
        errorReporter.report(errorMessage, throwable)
        metricUpdater.update { it.withError(throwable) }
    }

    /**
     * Collects the required context, project id and API key plus optional identities, then builds
     * through the UUID constructor.
     */
    @Keep
    @SuppressWarnings("TooManyFunctions")
    class Builder {
        private var identity: String? = null
        private val aliasProviders: MutableList<AliasProvider> = mutableListOf()
        /**
         * Each customAlias call appends an entry; all of them are given to the instance at build
         * time.
         */
        private var customAliases: MutableList<Alias> = mutableListOf()
        private var projectId: UUID? = null
        private var apiKey: UUID? = null
        private var context: Context? = null

        /**
         * Sets the project ID of Welredor
         */
        fun projectId(projectId: UUID) = apply { this.projectId = projectId }

        /**
         * Sets the API key sent with requests to Welredor
         */
        fun apiKey(apiKey: UUID) = apply { this.apiKey = apiKey }

        /**
         * Sets the Welredor's Android Context
         */
        fun context(context: Context) = apply { this.context = context }

        /**
         * Adds the given aliasProvider to the builder of Welredor
         */
        fun aliasProvider(aliasProvider: AliasProvider) = apply { aliasProviders.add(aliasProvider) }

        /**
         * Adds the given customAlias to the builder of Welredor
         */
        fun customAlias(alias: Alias) = apply { customAliases.add(alias) }

        /**
         * Adds the given identity to the builder of Welredor
         */
        fun identity(identity: String) = apply { this.identity = identity }

        /**
         * Builds new instance of [Welredor] from given parameters
         */
        fun build(): Welredor = Welredor(
            context = checkNotNull(context) { "Context must be set" },
            projectId = checkNotNull(projectId) { "ProjectId must be set" },
            apiKey = checkNotNull(apiKey) { "ApiKey must be set" },
            aliasProviders = this.aliasProviders,
            identity = this.identity,
            customAliases = this.customAliases
        )
    }

    /**
     * Clears disposables on an IO thread, which disposes the initialisation task and the main loop
     * while leaving the set usable; the call itself is recorded as a CLOSE metric.
     */
    override fun close() {
        metricTracker.trackApiCall(MetricType.CLOSE) {
            disposables.apply {
                add(
                    Completable.fromCallable { clear() }
                        .subscribeOn(Schedulers.io())
                        .subscribe({}, { logger.error("Error closing welredor", it) })
                )
            }
        }
    }

    companion object {
        /**
         * 1048576 bytes is 1 MiB (1024 × 1024), the size of the HTTP disk cache.
         */
        private const val CACHE_SIZE_IN_BYTES = 1048576L
        private const val KEY_CACHED_REACTIONS = "cachedReactions"
        private const val KEY_CACHED_SEGMENTS = "cachedSegments"

        /**
         * One database file per project, named after the project id followed by .db.
         */
        private fun buildDatabase(context: Context, sdkId: String): WelredorDb =
            Room.databaseBuilder(
                context,
                WelredorDb::class.java,
                "$sdkId.db"
            )
                .apply {
                    // An upgrade from schema version 1 drops and recreates the tables instead of
                    // migrating them.
                    fallbackToDestructiveMigrationFrom(1)
                    addMigrations(
                        WelredorDb.migration()
                    )
                    // Any other upgrade with no matching migration also recreates the database,
                    // losing stored events, aliases, errors and metrics.
                    fallbackToDestructiveMigration()
                }
                .build()
    }
}
