/*
 * Wraps the app's HTTP and GraphQL calls in RxJava Observables and caches their results in a
 * memory LruCache, a disk cache and a DataStore of downloads. Requests go through withCloudaApi to
 * a lazily built Retrofit client, whose OkHttp interceptors add the current token and headers.
 * Many fetches then pass through cacheAwareTransformer or listCacheTransformer, which try memory,
 * then disk (age checked while online), then the network, and store network results back through
 * persistToDiskCache. Downloads live in a Preferences DataStore that coroutines read and edit,
 * bridged into Observables, with most jobs handed to a channel. Worker-backed reads enqueue a
 * WorkManager job, block while polling until it finishes, then read what it cached. diskCacheDir,
 * downloadsCacheDir and initDownloadsStore must be set before the methods that use them run.
 */
package com.galmenia.cloudacademyapp.networking

import android.content.Context
import android.util.Base64
import android.util.LruCache
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.galmenia.cloudacademyapp.networking.DiskCacheDestination
import com.galmenia.cloudacademyapp.contextualquiz.model.CQSessionsResponse
import com.galmenia.cloudacademyapp.contextualquiz.model.ContextualObjectResponse
import com.galmenia.cloudacademyapp.downloads.model.base.BaseDownloadable
import com.galmenia.cloudacademyapp.downloads.model.base.Downloadable
import com.galmenia.cloudacademyapp.downloads.model.base.GroupEntityDownloadable
import com.galmenia.cloudacademyapp.models.QuizResultModel
import com.galmenia.cloudacademyapp.models.Session
import com.galmenia.cloudacademyapp.networking.clients.GalmeNiaClient
import com.galmenia.cloudacademyapp.networking.jwt.JWT
import com.galmenia.cloudacademyapp.networking.request.`object`.SessionCreationRequest
import com.galmenia.cloudacademyapp.networking.request.`object`.SessionUploadRequest
import com.galmenia.cloudacademyapp.networking.response.ConfigurationResponse
import com.galmenia.cloudacademyapp.networking.response.NewLoginResponse
import com.galmenia.cloudacademyapp.networking.response.NewUserResponse
import com.galmenia.cloudacademyapp.networking.response.SessionUploadResponse
import com.galmenia.cloudacademyapp.networking.response.v3.CachedFile
import com.galmenia.cloudacademyapp.networking.response.v3.CategoryTreeResponse
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import com.galmenia.cloudacademyapp.networking.response.v3.InteractionResponse
import com.galmenia.cloudacademyapp.networking.response.v3.NewCurationResponse
import com.galmenia.cloudacademyapp.networking.response.v3.ProductResponse
import com.galmenia.cloudacademyapp.networking.response.v3.ResourcePermission
import com.galmenia.cloudacademyapp.networking.response.v3.SearchConfig
import com.galmenia.cloudacademyapp.networking.response.v3.SkillItems
import com.galmenia.cloudacademyapp.networking.response.v4.MinifiedUserSkills
import com.galmenia.cloudacademyapp.networking.response.v4.SkillsResult
import com.galmenia.cloudacademyapp.networking.response.v4.UserSkills
import com.galmenia.cloudacademyapp.networking.response.v5.Assignment
import com.galmenia.cloudacademyapp.networking.response.v5.AssignmentResponse
import com.galmenia.cloudacademyapp.profile.ProfileViewModel
import io.reactivex.functions.BiFunction
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import com.galmenia.cloudacademyapp.question.model.SelectedAnswerResponse
import com.galmenia.cloudacademyapp.question.model.SingleQuestion
import com.galmenia.cloudacademyapp.synchronizer.base.SynchPayload
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import app.config.ApiMode
import app.config.NetworkMonitor
import app.config.downloadsDataStore
import com.galmenia.cloudacademyapp.networking.DownloadKeys
import com.galmenia.cloudacademyapp.networking.AuthRetryInterceptor
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.util.ArrayDeque
import java.util.Date
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import app.util.JsonConverter
import com.galmenia.cloudacademyapp.networking.DiskCache
import app.util.TokenAuthenticator
import app.util.TokenRefresher
import com.galmenia.cloudacademyapp.networking.scheduleOnBackground
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import com.galmenia.cloudacademyapp.networking.DataRepository
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.jackson.JacksonConverterFactory
import timber.log.Timber
import app.dialogs.SizeUnit
import com.galmenia.cloudacademyapp.synchronizer.workers.WorkConstraints

/**
 * Reached through instance. The init block calls initClients itself because the `= null`
 * initializer of token does not run its setter, so a client and a lazy API exist before any token
 * is set.
 */
class NetworkService {
    /**
     * Replaced by every initClients call. Nothing is built until value is first read inside
     * withCloudaApi at subscription; that read builds Retrofit around the client current at that
     * moment and also assigns retrofit.
     */
    private lateinit var cloudaApi: Lazy<GalmeNiaClient>
    /**
     * Rebuilt on every token change. The lazy block reads this property when it is evaluated, not
     * when initClients ran.
     */
    private lateinit var client: OkHttpClient
    /**
     * Assigned only by the diskCacheDir setter. clearCache, evictKey and every disk read or queued
     * write throw UninitializedPropertyAccessException until that setter has run.
     */
    internal lateinit var diskCache: DiskCache
    /**
     * Holds the older single-key downloads list that migrateDownloadsStore reads and
     * clearDownloads removes; assigned only by the downloadsCacheDir setter.
     */
    private lateinit var downloadsCache: DiskCache
    /**
     * Assigned only by initDownloadsStore, which must run before any downloads method.
     */
    internal lateinit var downloadsDataStore: DataStore<Preferences>
    var listener: Listener? = null
    /**
     * Assigned inside the cloudaApi lazy block, so reading it before the first API subscription
     * throws. After a token change it still holds the previous build until the new lazy value is
     * read.
     */
    lateinit var retrofit: Retrofit

    /**
     * Each assignment, null included, rebuilds client and cloudaApi. The auth-header interceptor
     * reads this property on every request, so requests through a client built earlier also carry
     * the current token. Volatile makes a token written on one thread visible to requests running
     * on others.
     */
    @Volatile
    var token: String? = null
        set(value) {
            field = value
            initClients()
        }

    /**
     * Each assignment opens a new DiskCache at value, passing 20 megabytes in bytes as the last
     * argument, and replaces diskCache. Entries already in memoryCache are kept.
     */
    var diskCacheDir: File? = null
        set(value) {
            field = value
            diskCache = DiskCache.open(value, 4908, 20 * SizeUnit.MEGABYTE.bytesPerUnit.toLong())
        }

    /**
     * Same pattern with 50 megabytes for downloadsCache. migrateDownloadsStore deletes this
     * directory once its entries have moved to the DataStore.
     */
    var downloadsCacheDir: File? = null
        set(value) {
            field = value
            downloadsCache = DiskCache.open(value, 1, 50 * SizeUnit.MEGABYTE.bytesPerUnit.toLong())
        }

    /**
     * With LruCache's default sizeOf each entry counts as one, so at most 20 keys are held and the
     * least recently used is dropped. This class puts only CachedFile wrappers here (from
     * persistToDiskCache's default destination and from disk reads), and the memory observables
     * cast them back unchecked.
     */
    internal val memoryCache: LruCache<String, Any> = LruCache(20)
    /**
     * Pairs of a key and the value to be turned into JSON, waiting for flushPendingQueue to write
     * them to diskCache. Pushed to the front and taken from the back, always under queueLock.
     */
    internal val pendingQueue = ArrayDeque<Pair<String, Any>>()

    /**
     * MainScope dispatches on the main thread by default; every launch in this class passes
     * Dispatchers.IO instead.
     */
    private val scope = MainScope()

    // Jobs are handed over here and awaited one after the other
    private val channel = Channel<Job>(Channel.UNLIMITED).apply {
        // The consumer joins jobs in the order they were sent. Each job is launched before
        // trySend, so it starts at once; the loop only waits for it and does not delay it or order
        // it against the others. Channel.UNLIMITED keeps trySend from failing for lack of room.
        scope.launch(Dispatchers.IO) {
            for (job in this@apply) {
                job.join()
            }
        }
    }

    /**
     * One hour, 3,600,000 ms. connectivityCacheTransformer drops disk entries older than this
     * while the device is online.
     */
    internal val cacheTimeoutMillis = TimeUnit.HOURS.toMillis(1)

    /**
     * Runs after memoryCache, pendingQueue, scope and channel are set but before queueLock, and
     * initClients touches none of them. The companion builds instance before objectMapper is
     * assigned, so construction must not read objectMapper; only the lazy block reads it, later.
     */
    init {
        initClients()
    }

    /**
     * Guards pendingQueue between enqueuePendingWrite, on the caller's thread, and
     * flushPendingQueue, on IO.
     */
    private val queueLock = ReentrantLock()

    companion object {
        val instance: NetworkService = SingletonHolder.instance
        // Used by Retrofit's Jackson converter and by every cache and DataStore read in this
        // class; writes go through JsonConverter.toJson.
        val objectMapper: ObjectMapper = JsonConverter.getMapper()
    }

    /**
     * Its instance is created when SingletonHolder is first initialized, which happens when the
     * companion's instance is first read.
     */
    private object SingletonHolder {
        val instance = NetworkService()
    }

    interface Listener

    /**
     * Passes no message to Exception; the message override returns messageText instead, so
     * getMessage and toString still show the text.
     */
    class WorkerFetchException(message: String) : Exception() {
        private var messageText: String
        override val message: String
            get() = messageText

        init {
            messageText = message
        }
    }

    /**
     * Uses ApiMode.STANDARD, so this client gets TokenAuthenticator rather than
     * GraphQLInterceptor. Building Retrofit is left to the lazy value.
     */
    private fun initClients() {
        client = buildOkHttpClient(ApiMode.STANDARD)
        cloudaApi = lazy {
            retrofit = Retrofit.Builder()
                .baseUrl("https://platform.example/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(JacksonConverterFactory.create(objectMapper))
                .client(client)
                .build()
            retrofit.create(GalmeNiaClient::class.java)
        }
    }

    /**
     * Empties memoryCache and diskCache but leaves the downloads store alone. With cancelToken,
     * assigning null rebuilds the clients, and later requests carry no Authorization header.
     */
    fun clearCache(cancelToken: Boolean = false) {
        memoryCache.evictAll()
        diskCache.clear()
        if (cancelToken) {
            token = null
        }
    }

    /**
     * Removes the older downloads key from memory and from downloadsCache, then clears every key
     * of the downloads DataStore in an IO job sent to the channel. The clear finishes after this
     * returns.
     */
    fun clearDownloads() {
        memoryCache.remove(DownloadKeys.downloadsCacheKey())
        downloadsCache.remove(DownloadKeys.downloadsCacheKey())
        channel.trySend(scope.launch(Dispatchers.IO) {
            downloadsDataStore.edit { it.clear() }
        })
    }

    /**
     * fromCacheOrStart and fromCacheOrStartList call this on forceNetwork, so their cache reads
     * miss and the worker runs.
     */
    fun evictKey(key: String) {
        memoryCache.remove(key)
        diskCache.remove(key)
    }

    /**
     * downloadsDataStore has no other assignment. context.downloadsDataStore is the extension
     * imported from app.config.
     */
    fun initDownloadsStore(context: Context) {
        downloadsDataStore = context.downloadsDataStore
    }

    /**
     * OkHttp runs application interceptors in the order added: ApiBase's interceptor, logging, the
     * auth-header interceptor, AuthRetryInterceptor, then GraphQLInterceptor in GRAPHQL mode.
     * Other modes get TokenAuthenticator, which OkHttp consults on 401 responses. Connect and read
     * both time out after 120 seconds.
     */
    fun buildOkHttpClient(type: ApiMode): OkHttpClient {
        val builder = OkHttpClient.Builder()
        builder.addInterceptor(app.config.ApiBase.interceptor)
        val loggingInterceptor = HttpLoggingInterceptor { message ->
            Timber.d(message)
        }
        // At Level.NONE the interceptor logs nothing, so the Timber lambda above is not called.
        // Raising the level here turns request logging on.
        loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
        builder.interceptors().add(loggingInterceptor)
        // Reads the token property at request time rather than capturing it, so a later token
        // change also affects requests on this client.
        builder.addInterceptor { chain ->
            chain.proceed(
                addAuthHeaders(
                    chain.request(),
                    token
                )
            )
        }
        builder.addInterceptor(AuthRetryInterceptor())
        if (type == ApiMode.GRAPHQL) {
            builder.addInterceptor(GraphQLInterceptor())
        } else {
            builder.authenticator(TokenAuthenticator())
        }

        builder.connectTimeout(120, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS)

        return builder.build()
    }

    /**
     * header replaces any value of the same name already on the request. The User-Agent comes from
     * the http.agent system property; if it is unset, the !! throws NullPointerException inside
     * the interceptor. Authorization is added only for a non-empty token, so token "" sends none.
     */
    fun addAuthHeaders(original: Request, token: String?): Request {
        val builder = original.newBuilder()

        builder.header("X-GalmeNia-Meta", JWT.encodeNetworkHeader())
        builder.header("Accept", "application/json")
        builder.header("GalmeNia-Api-Version", "2.0")

        val userAgent = System.getProperty("http.agent")
        builder.header("User-Agent", userAgent!!)

        if (token != null && token.isNotEmpty()) {
            builder.header("Authorization", "Bearer $token")
        }

        // Carries the original method and body over to the rebuilt request.
        builder.method(original.method, original.body)
        return builder.build()
    }

    /**
     * subscribeOn moves the upstream subscription onto the IO pool, which is where Retrofit's
     * synchronous call runs. observeOn hands results to the main thread. When the transformer is
     * composed twice, the subscribeOn nearest the source picks the thread and the last observeOn
     * picks delivery.
     */
    fun <T> applySchedulersOnBackground(): ObservableTransformer<T, T> {
        return ObservableTransformer { upstream ->
            upstream
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }
    }

    // Turns an unauthorized response into an error
    private fun <T> applyUnauthorizedRetry(): ObservableTransformer<Response<T>, Response<T>> {
        return ObservableTransformer { upstream ->
            upstream.map { response ->
                if (response.code() == 401) {
                    throw HttpException(response)
                }
                response
            }
        }
    }

    /**
     * The request runs on the IO pool and the body is delivered on the main thread.
     */
    fun fetchExplanationBody(explanationId: Int): Observable<ResponseBody> {
        return withCloudaApi(DeleteExplanationLambda(explanationId))
            .compose(applySchedulersOnBackground())
    }

    fun fetchExplanationResponse(explanationId: Int): Observable<ResponseBody> {
        return withCloudaApi(SaveExplanation(explanationId))
            .compose(applySchedulersOnBackground())
    }

    /**
     * Wraps the user in CachedFile and stores it under "me" in memory and in the disk queue. An
     * IOException, such as no connection, falls back to the disk entry for "me" with no age check.
     * An empty disk then ends the stream with no item, and other errors, such as HttpException,
     * reach the subscriber. The persist step comes after observeOn, so its memory put runs on the
     * main thread.
     */
    fun fetchCurrentUser(): Observable<NewUserResponse> {
        return withCloudaApi { it.me() }
            .map { CachedFile(it) }
            .compose(applySchedulersOnBackground())
            .compose(persistToDiskCache<CachedFile<NewUserResponse>>("me"))
            .onErrorResumeNext { error: Throwable ->
                if (error is IOException) {
                    diskCacheObservable("me", NewUserResponse::class.java)
                } else {
                    Observable.error(error)
                }
            }
            .map { it.response as NewUserResponse }
            .compose(applySchedulersOnBackground())
    }

    /**
     * Cached under "configuration": memory first, then disk (age checked while online), then
     * network; see cacheAwareTransformer.
     */
    fun fetchConfiguration(): Observable<ConfigurationResponse> {
        return withCloudaApi { it.appConfiguration() }
            .compose(cacheAwareTransformer("configuration", ConfigurationResponse::class.java))
    }

    fun fetchMobileResultQuiz(): Observable<NewCurationResponse> {
        return withCloudaApi(MobileResultQuizFetch)
            .compose(cacheAwareTransformer("mobile-result-quiz", NewCurationResponse::class.java))
    }

    /**
     * CategoryTreeMapper turns the Apollo response into a list before it is cached under
     * "categoryTree". forceNetwork skips the cache reads but still writes the result.
     */
    fun fetchCategoryTree(forceNetwork: Boolean = false): Observable<List<CategoryTreeResponse>> {
        return withDataRepository { it.getCategoryTree() }
            .map(CategoryTreeMapper)
            .compose(listCacheTransformer("categoryTree", CategoryTreeResponse::class.java, forceNetwork))
    }

    fun fetchSavedExplanations(forceNetwork: Boolean = false): Observable<List<SingleQuestion>> {
        return withCloudaApi { it.getSavedExplanations() }
            .compose(listCacheTransformer("saved-explanations", SingleQuestion::class.java, forceNetwork))
    }

    /**
     * Not cached here: SearchConfig is built from the Apollo data on each subscription.
     */
    fun fetchSearchConfig(): Observable<SearchConfig> {
        return withDataRepository { it.getSearchConfig() }
            .flatMap { Observable.just(SearchConfig.fromApolloResponse(it.data)) }
            .compose(applySchedulersOnBackground())
    }

    /**
     * No scheduler is applied, so the synchronous Retrofit call runs on the subscribing thread.
     * Callers must subscribe off the main thread.
     */
    fun fetchQuestionEntities(questionId: Int): Observable<List<Entity>> {
        return withCloudaApi { it.getRelatedEntities(questionId) }
    }

    fun fetchLectureEntity(lectureID: String, needsBackgroundThread: Boolean): Observable<Entity> {
        return fetchLectureDetail(lectureID, needsBackgroundThread)
            .compose(
                cacheAwareTransformer(
                    "lecture-$lectureID",
                    Entity::class.java,
                    fromWorker = !needsBackgroundThread
                )
            )
    }

    /**
     * With needsBackgroundThread false the request runs, and results arrive, on the subscribing
     * thread; otherwise it runs on IO with delivery on main.
     */
    fun fetchLectureDetail(lectureID: String, needsBackgroundThread: Boolean = true): Observable<Entity> {
        var observable = withCloudaApi(FetchLectureDetailLambda(lectureID))
        if (needsBackgroundThread) {
            observable = observable.compose(applySchedulersOnBackground())
        }
        return observable
    }

    fun fetchLearningPathResponse(lpID: String): Observable<ResponseBody> {
        return withCloudaApi(StartLpRequest(lpID))
            .compose(applySchedulersOnBackground())
    }

    /**
     * Its key matches the one cacheInteraction writes, so a locally updated interaction is what
     * the next non-forced fetch returns while it is fresh.
     */
    fun fetchInteraction(entityType: String, entityId: String, forceNetwork: Boolean): Observable<InteractionResponse> {
        return withCloudaApi(FetchInteractionDetailLambda(entityType, entityId))
            .compose(
                cacheAwareTransformer(
                    "InteractionResponse-$entityType-$entityId",
                    InteractionResponse::class.java,
                    forceNetwork
                )
            )
    }

    fun fetchSession(lpID: String, lpStepID: String): Observable<Session> {
        return withCloudaApi(QuizSessionFromLearningPath(lpID, lpStepID))
            .compose(applySchedulersOnBackground())
    }

    /**
     * No scheduler is applied. RemoveFromStripe also receives this service.
     */
    fun removeFromStripe(toBeRemoved: Entity, stripeId: String): Observable<ResponseBody> {
        return withCloudaApi(RemoveFromStripe(toBeRemoved, stripeId, this))
    }

    /**
     * fromWorker keeps the request and delivery on the caller's thread; otherwise the request runs
     * on IO and delivery is on main.
     */
    fun fetchResourcePermission(resourceHandle: String, fromWorker: Boolean = false): Observable<ResourcePermission> {
        var observable = withCloudaApi { it.resourceViewer(resourceHandle) }
        if (!fromWorker) {
            observable = observable.compose(applySchedulersOnBackground())
        }
        return observable
    }

    /**
     * A null quizConfigId gives the key "examInfo-null", so all such calls share one cache entry.
     */
    fun fetchExamInfo(quizConfigId: Int?): Observable<QuizResultModel> {
        return withCloudaApi { it.getExamInformation(quizConfigId) }
            .compose(cacheAwareTransformer("examInfo-$quizConfigId", QuizResultModel::class.java))
    }

    fun fetchProducts(
        limit: Int?,
        offset: Int?,
        generalType: String?,
        node: String?,
        forceNetwork: Boolean = false
    ): Observable<ProductResponse> {
        Timber.d("Calling get product for limit $limit, offset $offset, generalType $generalType, node $node")
        return withDataRepository { it.getProducts(generalType, node, limit, offset) }
            .flatMap { Observable.just(ProductResponse.fromApolloResponse(it.data)) }
    }

    /**
     * Its key matches the one cacheEntityDetail writes for the same type and entity id. fromWorker
     * matters only together with forceNetwork, where it keeps the caller's thread.
     */
    fun fetchUserEntity(
        entityType: String,
        entityId: String,
        forceNetwork: Boolean,
        fromWorker: Boolean = false
    ): Observable<Entity> {
        return withCloudaApi { it.userEntityDetail(entityType, entityId) }
            .compose(
                cacheAwareTransformer(
                    "userEntityDetail-$entityType-$entityId",
                    Entity::class.java,
                    forceNetwork,
                    fromWorker
                )
            )
    }

    /**
     * Runs on IO with delivery on main; createSessionWithMode below lets the caller keep its own
     * thread instead.
     */
    fun createSession(quizMode: String, sessionCreationRequest: SessionCreationRequest): Observable<Session> {
        return withCloudaApi(CreateQuizSession(quizMode, sessionCreationRequest))
            .compose(applySchedulersOnBackground())
    }

    fun createSessionWithMode(
        quizMode: String,
        sessionCreationRequest: SessionCreationRequest,
        fromRx: Boolean
    ): Observable<Session> {
        var observable = withCloudaApi(CreateQuizSession(quizMode, sessionCreationRequest))
        if (!fromRx) {
            observable = observable.compose(applySchedulersOnBackground())
        }
        return observable
    }

    /**
     * No scheduler is applied, so the upload runs on the subscribing thread.
     */
    fun uploadSession(sessionUploadRequest: SessionUploadRequest): Observable<SessionUploadResponse> {
        return withCloudaApi { it.uploadSession(sessionUploadRequest) }
    }

    /**
     * Null arguments go into the key as text: no category and no product gives
     * "library-null-null".
     */
    fun fetchLibraryCuration(
        category: String? = null,
        product: String? = null,
        forceNetwork: Boolean = false,
        fromWorker: Boolean = false
    ): Observable<NewCurationResponse> {
        return withCloudaApi { it.curation("mobile-library", category, product) }
            .compose(
                cacheAwareTransformer(
                    "library-$category-$product",
                    NewCurationResponse::class.java,
                    forceNetwork,
                    fromWorker
                )
            )
    }

    fun fetchContextualObject(entityId: String): Observable<ContextualObjectResponse> {
        return withCloudaApi(FetchContextualObjects(entityId))
            .compose(cacheAwareTransformer("contextual-object-$entityId", ContextualObjectResponse::class.java))
    }

    fun fetchContextualSessions(cqEntityId: Int): Observable<CQSessionsResponse> {
        return scheduleOnBackground(withCloudaApi { it.getCqSessions(entityId = cqEntityId) })
    }

    /**
     * The request body is a map with the single key "answer_ids" holding the given ids. No
     * scheduler is applied.
     */
    fun submitSelectedAnswer(questionId: Int, correctAnswers: List<Int>): Observable<SelectedAnswerResponse> {
        return withCloudaApi { it.selectAnswer(questionId, mapOf("answer_ids" to correctAnswers)) }
    }

    /**
     * On success, on the main thread, the token setter rebuilds the clients, PreferencesHelper
     * saves the token, and memory and disk caches are emptied so data cached before the login
     * isn't served. A null token in the response makes token!! throw inside doOnNext, which
     * reaches the subscriber as an error.
     */
    fun loginWithMagicToken(magicToken: String): Observable<NewLoginResponse> {
        return withCloudaApi(LoginMagicTokenLambda(magicToken))
            .compose(applySchedulersOnBackground())
            .doOnNext {
                this.token = it.token
                PreferencesHelper.setToken(token!!)
                this.clearCache()
            }
    }

    /**
     * Same three steps as loginWithMagicToken, done in map on whatever thread TokenRefresher emits
     * on. The response passes through unchanged.
     */
    fun refreshToken(): Observable<NewLoginResponse> {
        return TokenRefresher.refreshTokenAsync()
            .map {
                this.token = it.token
                PreferencesHelper.setToken(token!!)
                this.clearCache()
                it
            }
    }

    /**
     * Reads the group stored under tag, picks its first child whose tag is childTag, writes the
     * group back under tag, and emits that child or INVALID. A missing group gives a CachedFile
     * with a null response, so nothing is written and INVALID comes out. child is a local of this
     * call, shared by every subscription to the returned Observable.
     */
    fun fetchDownloadable(tag: String, childTag: String): Observable<BaseDownloadable> {
        var child: BaseDownloadable? = null
        return dataStoreSingleObservable(tag, GroupEntityDownloadable::class.java)
            .subscribeOn(Schedulers.io())
            .map { cachedFile ->
                child = cachedFile.response?.childDownloads?.firstOrNull { it.tag == childTag }
                cachedFile
            }
            .doOnNext { cachedFile -> cachedFile.response?.let { saveToDownloadsStore(tag, it) } }
            .map { child ?: GroupEntityDownloadable.INVALID }
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * If a group exists under tag, persistDownloadable starts removing it from the store and the
     * group is emitted. Its returned Observable is ignored because the removal starts at that
     * call. Otherwise INVALID is emitted. The map runs on the IO thread the DataStore read emits
     * on.
     */
    fun deleteDownloadable(tag: String): Observable<GroupEntityDownloadable> {
        return dataStoreSingleObservable(tag, GroupEntityDownloadable::class.java)
            .map { downloadableToDelete ->
                downloadableToDelete.response?.let {
                    persistDownloadable(it)
                    it
                } ?: GroupEntityDownloadable.INVALID
            }
    }

    /**
     * The removal is a channel job launched at call time, not at subscription. download is emitted
     * unchanged.
     */
    fun persistDownloadable(download: GroupEntityDownloadable): Observable<GroupEntityDownloadable> {
        removeFromDownloadsStore(download.tag)
        return Observable.just(download)
    }

    /**
     * DOWNLOADS destination: the bare downloadable is written as JSON to the downloads store under
     * its tag, not wrapped in CachedFile and not put in memoryCache. downloadsStoreFlow parses it
     * back as the bare type and wraps it. The write is launched as the item passes.
     */
    fun saveDownloadableToDisk(download: GroupEntityDownloadable): Observable<Downloadable> {
        return Observable.just<Downloadable>(download)
            .compose(persistToDiskCache<Downloadable>(download.tag, DiskCacheDestination.DOWNLOADS))
    }

    fun getAllDownloadables(): Observable<List<GroupEntityDownloadable>> {
        return loadAllDownloadables()
    }

    /**
     * Takes the first store snapshot. Any read or JSON error becomes an empty list, so one
     * unreadable value yields no downloads at all. ParseDownloadablesList then turns the
     * CachedFile into the list.
     */
    private fun loadAllDownloadables(): Observable<List<GroupEntityDownloadable>> {
        return dataStoreListObservable(GroupEntityDownloadable::class.java)
            .firstOrError()
            .onErrorResumeNext { _: Throwable ->
                Single.just(CachedFile(emptyList<GroupEntityDownloadable>()))
            }
            .map { ParseDownloadablesList(it) }
            .toObservable()
    }

    /**
     * With searchInChildren, the group with tag is returned, or else a group's child with tag (a
     * learning path's course or resource, itself a group). With returnEmptyValue false, a miss
     * completes with no item instead of INVALID.
     */
    fun findDownloadable(
        tag: String,
        searchInChildren: Boolean = false,
        returnEmptyValue: Boolean = true
    ): Observable<GroupEntityDownloadable> {
        return if (searchInChildren) {
            loadAllDownloadables().flatMap { downloads ->
                val found = downloads.firstOrNull { it.tag == tag }
                    ?: downloads.flatMap { it.childDownloads }.firstOrNull { it.tag == tag } as? GroupEntityDownloadable
                when {
                    found != null -> Observable.just(found)
                    returnEmptyValue -> Observable.just(GroupEntityDownloadable.INVALID)
                    else -> Observable.empty()
                }
            }
        } else {
            // tag is looked up only as a top-level store key; children are not searched.
            dataStoreSingleObservable(tag, GroupEntityDownloadable::class.java).flatMap { cachedFile ->
                val response = cachedFile.response
                when {
                    response != null -> Observable.just(response)
                    returnEmptyValue -> Observable.just(GroupEntityDownloadable.INVALID)
                    else -> Observable.empty()
                }
            }
        }
    }

    /**
     * With searchInChildren, tag is ignored and the first child with childTag in any group, or
     * else in any group's child (a path's lectures), is returned. A miss completes with no item.
     */
    fun findChildDownloadable(tag: String, childTag: String, searchInChildren: Boolean): Observable<BaseDownloadable> {
        return loadAllDownloadables().flatMap { downloads ->
            val child: BaseDownloadable? = if (searchInChildren) {
                // Direct children come first in the combined list, then grandchildren, so a direct
                // child wins over a grandchild with the same tag.
                downloads.flatMap { it.childDownloads }.let { it + it.flatMap { child -> child.childDownloads } }.firstOrNull { it.tag == childTag }
            } else {
                // Only the group stored under tag is searched, and only one level down.
                downloads.firstOrNull { it.tag == tag }?.childDownloads?.firstOrNull { it.tag == childTag }
            }
            if (child != null) Observable.just(child) else Observable.empty()
        }
    }

    /**
     * The disk read only gates the write, because its value is replaced by the given entity. On a
     * disk miss the stream completes without writing, so only entries already on disk get updated.
     * A null entity id gives "userEntityDetail-<type>-null". Errors are only logged.
     */
    fun cacheEntityDetail(entity: Entity, entityType: String) {
        val key = "userEntityDetail-$entityType-${entity.compoundId?.entityId}"
        diskCacheObservable(key, Entity::class.java)
            .map { CachedFile(entity) }
            .compose(applySchedulersOnBackground())
            .compose(persistToDiskCache<CachedFile<Entity>>(key))
            .subscribe({}, { Timber.e(it) })
    }

    /**
     * Same gating as cacheEntityDetail, but returned unsubscribed: nothing is read or written
     * until the caller subscribes, and a disk miss completes with no item and no write.
     */
    fun cacheInteraction(interaction: InteractionResponse): Observable<CachedFile<InteractionResponse>> {
        val key = "InteractionResponse-${interaction.compoundId?.entityType}-${interaction.compoundId?.entityId}"
        return diskCacheObservable(key, InteractionResponse::class.java)
            .map { CachedFile(interaction) }
            .compose(applySchedulersOnBackground())
            .compose(persistToDiskCache<CachedFile<InteractionResponse>>(key))
            .doOnNext { Timber.d("updated local storage") }
    }

    /**
     * isConnected defaults to NetworkMonitor.connected as read when this method is called, not
     * when an item arrives. Offline, entries of any age pass. Example: online with a 90-minute-old
     * entry, 5,400,000 ms exceeds 3,600,000, so the entry is dropped and the next source in the
     * concat runs.
     */
    fun <T> connectivityCacheTransformer(
        key: String,
        isConnected: Boolean = NetworkMonitor.connected
    ): ObservableTransformer<CachedFile<T>, CachedFile<T>> {
        return ObservableTransformer { upstream ->
            upstream.switchMap { cachedFile ->
                // When online, entries older than the timeout are skipped so the network can refresh them
                if (isConnected && Date().time - cachedFile.timestamp > cacheTimeoutMillis) {
                    Timber.d("cache expired %s", key)
                    Observable.empty<CachedFile<T>>()
                } else {
                    Observable.just(cachedFile)
                }
            }
        }
    }

    /**
     * fromCallable reads the lazy API at subscription, so Retrofit is built on the subscribing
     * thread, once per initClients, and nothing runs before then.
     */
    fun <T> withCloudaApi(callback: (GalmeNiaClient) -> Observable<T>): Observable<T> {
        return Observable.fromCallable { cloudaApi.value }
            .flatMap { callback(it) }
    }

    /**
     * DataRepository is an object; at subscription the callable just hands it to the callback.
     */
    fun <T> withDataRepository(callback: (DataRepository) -> Observable<com.apollographql.apollo.api.Response<T>>): Observable<com.apollographql.apollo.api.Response<T>> {
        return Observable.fromCallable { DataRepository }
            .flatMap { callback(it) }
    }

    /**
     * The when is an expression without else, so every SynchPayload.Method value needs a branch
     * here. Each branch runs the request on IO, delivers on main, then turns a 401 into an
     * HttpException error; other statuses are emitted as Response values.
     */
    fun syncRequest(payload: SynchPayload, requestBody: RequestBody?): Observable<Response<ResponseBody>> {
        return when (payload.method) {
            SynchPayload.Method.GET -> withCloudaApi(JobGetRequestFunction(payload))
                .compose(applySchedulersOnBackground())
                .compose(applyUnauthorizedRetry())

            SynchPayload.Method.POST -> withCloudaApi(JobPostRequestFunction(payload, requestBody))
                .compose(applySchedulersOnBackground())
                .compose(applyUnauthorizedRetry())

            SynchPayload.Method.PUT -> withCloudaApi(JobPutRequestFunction(payload, requestBody))
                .compose(applySchedulersOnBackground())
                .compose(applyUnauthorizedRetry())

            SynchPayload.Method.DELETE -> withCloudaApi(DeleteJobLambda(payload))
                .compose(applySchedulersOnBackground())
                .compose(applyUnauthorizedRetry())
        }
    }

    /**
     * Does nothing while downloadsCache is empty. Otherwise it moves the list stored under the
     * older key into the DataStore, one key per downloadable tag. Example: three stored
     * downloadables become three store entries, then downloadsCache is cleared and its directory
     * deleted. Each write is its own job and is not awaited before the clear. An empty list leaves
     * the older cache in place, and a missing or empty value is only logged.
     */
    fun migrateDownloadsStore() {
        if (downloadsCache.cache.size() > 0L) {
            scope.launch(Dispatchers.IO) {
                val json = downloadsCache.get(DownloadKeys.downloadsCacheKey())?.value

                if (!json.isNullOrEmpty()) {
                    val listType = objectMapper.typeFactory
                        .constructCollectionType(List::class.java, GroupEntityDownloadable::class.java)
                    val type = objectMapper.typeFactory.constructParametricType(CachedFile::class.java, listType)
                    val response = objectMapper.readValue<CachedFile<List<GroupEntityDownloadable>>>(json, type)
                        .response ?: emptyList()

                    for (downloadable in response) {
                        Timber.d("Migrating Downloadable with tag: ${downloadable.tag}")
                        saveToDownloadsStore(downloadable.tag, downloadable)
                    }

                    if (response.isNotEmpty()) {
                        downloadsCache.clear()
                        downloadsCacheDir?.deleteRecursively()
                    }
                } else {
                    Timber.e("Download Store Migration failed because cached file is not valid")
                }
            }
        }
    }

    /**
     * The store is read at call time. The write runs in a launched IO job that is not sent to the
     * channel. A later call with the same key replaces the value.
     */
    internal fun <T> saveToDownloadsStore(key: String, value: T) {
        val dataStore = downloadsDataStore
        val preferencesKey = stringPreferencesKey(key)
        scope.launch(Dispatchers.IO) {
            dataStore.edit { preferences ->
                preferences[preferencesKey] = JsonConverter.toJson(value)
            }
        }
    }

    /**
     * Sent through the channel, like clearDownloads and the DataStore reads.
     */
    private fun removeFromDownloadsStore(key: String) {
        val dataStore = downloadsDataStore
        val preferencesKey = stringPreferencesKey(key)
        channel.trySend(scope.launch(Dispatchers.IO) {
            dataStore.edit { it.remove(preferencesKey) }
        })
    }

    /**
     * Emits on every store change. A missing key gives a CachedFile with a null response; the
     * callers here take only first().
     */
    fun <T> downloadsStoreFlow(key: String, clazz: Class<T>): Flow<CachedFile<T>> {
        val preferencesKey = stringPreferencesKey(key)
        return downloadsDataStore.data.map { preferences ->
            CachedFile(preferences[preferencesKey]?.let { objectMapper.readValue(it, clazz) })
        }
    }

    /**
     * Parses every value in the store as clazz, so the store must hold only that type; a value of
     * another shape throws while reading.
     */
    fun <T> downloadsStoreListFlow(clazz: Class<T>): Flow<CachedFile<List<T>>> {
        return downloadsDataStore.data.map { preferences ->
            CachedFile(preferences.asMap().values.map { objectMapper.readValue(it as String, clazz) })
        }
    }

    /**
     * Emits once and completes, or fails with the read error, on Dispatchers.IO whatever scheduler
     * it is subscribed on. Disposing the subscription does not cancel the launched job.
     */
    private fun <T> dataStoreSingleObservable(key: String, clazz: Class<T>): Observable<CachedFile<T>> {
        return Observable.create<CachedFile<T>> { emitter ->
            channel.trySend(scope.launch(Dispatchers.IO) {
                try {
                    emitter.onNext(downloadsStoreFlow(key, clazz).first())
                    emitter.onComplete()
                } catch (e: Exception) {
                    // tryOnError drops the error quietly if the subscriber has already disposed,
                    // instead of passing it to RxJavaPlugins as undeliverable.
                    emitter.tryOnError(e)
                }
            })
        }
    }

    private fun <T> dataStoreListObservable(clazz: Class<T>): Observable<CachedFile<List<T>>> {
        // Same bridge as dataStoreSingleObservable, reading every stored value as one list.
        return Observable.create<CachedFile<List<T>>> { emitter ->
            Timber.d("Launching Coroutine for dataStore")
            channel.trySend(scope.launch(Dispatchers.IO) {
                try {
                    emitter.onNext(downloadsStoreListFlow(clazz).first())
                    emitter.onComplete()
                } catch (e: Exception) {
                    emitter.tryOnError(e)
                }
            })
        }
    }

    /**
     * Every call launches its own flush. Example: A and B pushed quickly leave the deque as [B,
     * A]; the first flush writes A, then B, and a later flush finds the deque empty. The lock is
     * taken on the calling thread and can wait for a running flush.
     */
    internal fun enqueuePendingWrite(
        key: String,
        value: Any,
        diskCache: DiskCache,
        selectedQueue: ArrayDeque<Pair<String, Any>>
    ) {
        Timber.d("Pushing to QUEUE")
        queueLock.lock()
        try {
            selectedQueue.push(key to value)
        } finally {
            queueLock.unlock()
        }
        flushPendingQueue(selectedQueue, diskCache)
    }

    /**
     * The count is read once with the lock held, and the lock stays held while each pair is turned
     * into JSON and written, so enqueuePendingWrite calls block in the meantime.
     */
    private fun flushPendingQueue(queue: ArrayDeque<Pair<String, Any>>, diskCache: DiskCache) {
        scope.launch(Dispatchers.IO) {
            queueLock.lock()
            repeat(queue.size) {
                // removeLast takes from the end opposite to push, so the oldest pushed pair is
                // written first and the newest last.
                val (key, value) = queue.removeLast()
                val json = JsonConverter.toJson(value)
                Timber.d("Converting $json")
                diskCache.put(key, json)
            }
            queueLock.unlock()
        }
    }

    /**
     * Each item passes through unchanged. On the default destination the memory put is immediate,
     * so a read right after sees the value before its queued disk write lands. It runs on whatever
     * thread delivers the item, often the main thread.
     */
    private fun <T> persistToDiskCache(
        key: String,
        diskCacheDestination: DiskCacheDestination = DiskCacheDestination.DEFAULT
    ): ObservableTransformer<T, T> {
        return ObservableTransformer { upstream ->
            upstream.doOnNext { value ->
                if (diskCacheDestination == DiskCacheDestination.DOWNLOADS) {
                    saveToDownloadsStore(key, value)
                } else {
                    memoryCache.put(key, value as Any)
                    enqueuePendingWrite(key, value, diskCache, pendingQueue)
                }
            }
        }
    }

    /**
     * Without forceNetwork, concat subscribes to memory, then disk, then network, each only after
     * the previous one completes empty. firstOrError keeps the first item and disposes the rest,
     * so a memory hit makes no request. Example: a memory miss and a 20-minute-old disk entry
     * while online serve the disk copy. An IOException falls back to disk with no age check, and
     * an empty result ends in NoSuchElementException. With forceNetwork no cache is read but the
     * result is still stored; fromWorker then leaves threading to the caller.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> cacheAwareTransformer(
        key: String,
        clazz: Class<T>,
        forceNetwork: Boolean = false,
        fromWorker: Boolean = false
    ): ObservableTransformer<T, T> {
        return ObservableTransformer { networkObservable ->
            if (forceNetwork) {
                if (fromWorker) {
                    networkObservable
                        .map { CachedFile<T>(it) }
                        .compose(persistToDiskCache<CachedFile<T>>(key))
                        .map { it.response as T }
                } else {
                    networkObservable
                        .map { CachedFile<T>(it) }
                        .compose(applySchedulersOnBackground())
                        .compose(persistToDiskCache<CachedFile<T>>(key))
                        .map { it.response as T }
                }
            } else {
                Observable.concat(
                    memoryCacheObservable<T>(key),
                    diskCacheObservable(key, clazz).compose(connectivityCacheTransformer<T>(key)),
                    networkObservable
                        .map { CachedFile<T>(it) }
                        .compose(applySchedulersOnBackground())
                        .compose(persistToDiskCache<CachedFile<T>>(key))
                )
                    .compose(applySchedulersOnBackground())
                    .onErrorResumeNext { error: Throwable ->
                        if (error is IOException) {
                            diskCacheObservable(key, clazz)
                        } else {
                            Observable.error(error)
                        }
                    }
                    .firstOrError()
                    .map { it.response as T }
                    .toObservable()
            }
        }
    }

    /**
     * Same flow as cacheAwareTransformer for lists; a null response comes out as an empty list.
     */
    private fun <T> listCacheTransformer(
        key: String,
        clazz: Class<T>,
        forceNetwork: Boolean = false,
        fromWorker: Boolean = false
    ): ObservableTransformer<List<T>, List<T>> {
        return ObservableTransformer { networkObservable ->
            if (forceNetwork) {
                if (fromWorker) {
                    networkObservable
                        .map { CachedFile(it) }
                        .compose(persistToDiskCache<CachedFile<List<T>>>(key))
                        .map { it.response ?: emptyList() }
                } else {
                    networkObservable
                        .map { CachedFile(it) }
                        .compose(applySchedulersOnBackground())
                        .compose(persistToDiskCache<CachedFile<List<T>>>(key))
                        .map { it.response ?: emptyList() }
                }
            } else {
                Observable.concat(
                    memoryListCacheObservable<T>(key),
                    diskCacheListObservable(key, clazz).compose(connectivityCacheTransformer<List<T>>(key)),
                    networkObservable
                        .map { CachedFile(it) }
                        .compose(applySchedulersOnBackground())
                        .compose(persistToDiskCache<CachedFile<List<T>>>(key))
                )
                    .compose(applySchedulersOnBackground())
                    .onErrorResumeNext { error: Throwable ->
                        if (error is IOException) {
                            diskCacheListObservable(key, clazz)
                        } else {
                            Observable.error(error)
                        }
                    }
                    .firstOrError()
                    .map { it.response ?: emptyList() }
                    .toObservable()
            }
        }
    }

    /**
     * The worker is enqueued and waited for when this method is called, not on subscription, which
     * blocks that thread; fromCacheOrStartList calls it inside onErrorResumeNext on IO. Afterwards
     * memory and then disk are read with no age check, and a miss fails with
     * NoSuchElementException.
     */
    fun <T> fetchCachedOrWorker(
        key: String,
        resultClass: Class<T>,
        workerClass: Class<out ListenableWorker>,
        workerParams: Data?
    ): Single<CachedFile<List<T>>> {
        return if (enqueueWorkerAndWait(workerClass, key, workerParams) != null) {
            Observable.concat(
                memoryListCacheObservable<T>(key),
                diskCacheListObservable(key, resultClass)
            )
                .observeOn(Schedulers.io())
                .firstOrError()
        } else {
            Single.error(WorkerFetchException("Error for result class $resultClass on worker $workerClass with tag $key"))
        }
    }

    /**
     * Single-object form of fetchCachedOrWorker: the same blocking wait at call time, then memory
     * and disk with no age check.
     */
    fun <T> fetchCachedWorker(
        key: String,
        resultClass: Class<T>,
        workerClass: Class<out ListenableWorker>,
        workerParams: Data?
    ): Single<CachedFile<T>> {
        val response = enqueueWorkerAndWait(workerClass, key, workerParams)

        // Any non-null list goes on to the caches, as in fetchCachedOrWorker: the record of a
        // finished worker may already be pruned by another wait, and a miss still ends in
        // NoSuchElementException from firstOrError.
        return if (response != null) {
            Observable.concat(
                memoryCacheObservable<T>(key),
                diskCacheObservable(key, resultClass)
            )
                .firstOrError()
        } else {
            Single.error(
                WorkerFetchException("Error for result class ${resultClass.simpleName} on worker ${workerClass.simpleName} with tag $key")
            )
        }
    }

    /**
     * Serves memory, or disk with the age check, and otherwise runs the worker and reads what it
     * cached. Any error from the cache reads, not just a miss, leads to the worker. Example:
     * forceNetwork evicts key, both reads come back empty, firstOrError fails, and the worker runs
     * on an IO thread before the caches are read again.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> fromCacheOrStart(
        key: String,
        resultClass: Class<T>,
        workerClass: Class<out ListenableWorker>,
        workerParams: Data? = null,
        forceNetwork: Boolean = false
    ): Observable<T> {
        if (forceNetwork) evictKey(key)

        return Observable.concat(
            memoryCacheObservable<T>(key),
            diskCacheObservable(key, resultClass).compose(connectivityCacheTransformer<T>(key))
        )
            .observeOn(Schedulers.io())
            .firstOrError()
            .subscribeOn(Schedulers.io())
            .onErrorResumeNext { _: Throwable ->
                fetchCachedWorker(key, resultClass, workerClass, workerParams)
            }
            .map { it.response as T }
            .toObservable()
    }

    /**
     * List form of fromCacheOrStart; a null cached list comes out empty.
     */
    fun <T> fromCacheOrStartList(
        key: String,
        resultClass: Class<T>,
        workerClass: Class<out ListenableWorker>,
        workerParams: Data? = null,
        forceNetwork: Boolean = false
    ): Observable<List<T>> {
        if (forceNetwork) evictKey(key)

        return Observable.concat(
            memoryListCacheObservable<T>(key),
            diskCacheListObservable(key, resultClass).compose(connectivityCacheTransformer<List<T>>(key))
        )
            .observeOn(Schedulers.io())
            .firstOrError()
            .subscribeOn(Schedulers.io())
            .onErrorResumeNext { _: Throwable ->
                fetchCachedOrWorker(key, resultClass, workerClass, workerParams)
            }
            .map { it.response ?: emptyList() }
            .toObservable()
    }

    /**
     * fromCacheOrStartList with no worker input and no forced refresh.
     */
    fun <T> fetchCachedList(path: String, responseModel: Class<T>, workerModel: Class<out ListenableWorker>): Observable<List<T>> =
        fromCacheOrStartList(path, responseModel, workerModel)

    /**
     * The training plan the widget shows: the user's first active assignment by due date.
     */
    fun changeSavedAssignmentForTrainingPlanSelection(forceRefresh: Boolean): Observable<AssignmentResponse> {
        // forceRefresh skips the cache reads for "training-plan-selection"; the network result is
        // cached either way.
        return withCloudaApi { it.getUserAssignments(listOf(Assignment.Status.ACTIVE.raw), "due_date", "asc", 1, 1) }
            .compose(cacheAwareTransformer("training-plan-selection", AssignmentResponse::class.java, forceRefresh))
    }

    /**
     * The minified score and the detailed chart are fetched together and combined by zipper. The result
     * is stored under ProfileViewModel.userSkillsKey, where the profile reads it; exec keeps the
     * caller's (worker's) thread.
     */
    fun fetchUserSkills(
        dateFrom: String, dateTo: String, slug: String, userId: Int, minified: Boolean, exec: Boolean,
        zipper: (MinifiedUserSkills, UserSkills) -> SkillsResult
    ): Observable<SkillsResult> {
        return withCloudaApi {
            // zip pairs the first item of each request, and an error in either fails the result.
            // forceNetwork is passed as true, so this call writes the cache but never reads it,
            // and exec passes through as fromWorker.
            Observable.zip(it.minifiedUserSkills(userId, slug, dateFrom, dateTo, minified), it.userSkills(userId, slug, dateFrom, dateTo),
                BiFunction<MinifiedUserSkills, UserSkills, SkillsResult> { score, detail -> zipper(score, detail) })
        }.compose(cacheAwareTransformer(ProfileViewModel.userSkillsKey(slug, userId), SkillsResult::class.java, true, exec))
    }

    /**
     * The sub-skills of slug, stored under ProfileViewModel.skillNavigationKey.
     */
    fun fetchSkillNavigation(
        dateFrom: String, dateTo: String, slug: String, nodeTypes: String, userId: Int, minified: Boolean, exec: Boolean
    ): Observable<List<SkillItems>> {
        // forceNetwork is passed as true, so the list always comes from the network and is only
        // written under skillNavigationKey; exec keeps the caller's thread.
        return withCloudaApi { it.skillNavigation(userId, slug, dateFrom, dateTo, nodeTypes, minified) }
            .compose(listCacheTransformer(ProfileViewModel.skillNavigationKey(slug, userId), SkillItems::class.java, true, exec))
    }

    /**
     * Blocks the calling thread, so it must not run on the main thread. The request carries both
     * tag and its Base64 form as tags; only tag is polled and cancelled.
     */
    private fun enqueueWorkerAndWait(
        workerClass: Class<out ListenableWorker>,
        tag: String,
        inputData: Data?
    ): List<WorkInfo>? {
        val builder = OneTimeWorkRequest.Builder(workerClass).addTag(tag)
        val encodedTag = Base64.encodeToString(tag.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
        val request = builder
            .addTag(encodedTag)
            .setConstraints(WorkConstraints.getInstance().getConstraints())
            .setInputData(inputData ?: Data.EMPTY)
            .build()

        Timber.d("Enqueueing worker with tag $tag")
        WorkManager.getInstance().enqueue(request)

        return try {
            // Polls every 500 ms until the tagged work has finished
            Observable.timer(500, TimeUnit.MILLISECONDS)
                .map {
                    // Each attempt waits 500 ms, then blocks on the tag query. retry(15)
                    // resubscribes the timer, so there are at most 16 checks, about 8 seconds plus
                    // query time. Work still running after that gives an empty list from
                    // onErrorReturn, not null, and an empty query result counts as finished.
                    // Example: a worker done after 1.2 s is seen on the third check.
                    val workInfos = WorkManager.getInstance().getWorkInfosByTag(tag).get()
                    if (workInfos.any { !it.state.isFinished }) {
                        throw IllegalStateException("Worker with tag $tag is still running")
                    }
                    workInfos
                }
                .retry(15)
                .onErrorReturn { emptyList<WorkInfo>() }
                .blockingFirst()
        } catch (e: Exception) {
            Timber.e(e)
            null
        } finally {
            // Runs on every path: unfinished work with tag is cancelled, and pruneWork removes
            // finished work records across WorkManager, not just those for this tag.
            WorkManager.getInstance().cancelAllWorkByTag(tag)
            WorkManager.getInstance().pruneWork()
        }
    }

    /**
     * defer checks memoryCache at subscription, not when the Observable is built. A miss completes
     * with no item, so a concat moves on to the next source. The logged time covers only the
     * lookup.
     */
    private fun <T> memoryCacheObservable(key: String): Observable<CachedFile<T>> {
        return Observable.defer<CachedFile<T>> {
            val startTime = Date().time
            if (memoryCache.get(key) != null) {
                Timber.d("memory hit %s in %d ms", key, Date().time - startTime)
                @Suppress("UNCHECKED_CAST")
                Observable.just(memoryCache.get(key) as CachedFile<T>)
            } else {
                Timber.d("memory miss %s", key)
                Observable.empty<CachedFile<T>>()
            }
        }
    }

    /**
     * A hit is also copied into memoryCache, so the next read for key comes from memory without
     * the age check. A JSON parse failure surfaces as an error of this observable. Keys the class
     * doesn't declare are skipped, as in the app's responses: the write also takes getters the
     * class inherits from the framework (Parcelable's stability).
     */
    private fun <T> diskCacheObservable(key: String, clazz: Class<T>): Observable<CachedFile<T>> {
        return Observable.defer<CachedFile<T>> {
            // Runs on the subscribing thread, which in the transformers above is the IO pool from
            // subscribeOn.
            val snapshot = diskCache.get(key)
            if (snapshot != null) {
                val loadStart = Date().time
                Timber.d("disk hit %s", key)
                val type = objectMapper.typeFactory.constructParametricType(CachedFile::class.java, clazz)
                val cached = objectMapper.readerFor(type).without(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES).readValue<CachedFile<T>>(snapshot.value)
                // Stored as the parsed CachedFile, the same shape persistToDiskCache puts into
                // memory.
                memoryCache.put(key, cached)
                Timber.d("disk hit %s in %d ms", key, Date().time - loadStart)
                Observable.just(cached)
            } else {
                Timber.d("disk miss %s", key)
                Observable.empty<CachedFile<T>>()
            }
        }
    }

    private fun <T> memoryListCacheObservable(key: String): Observable<CachedFile<List<T>>> {
        return Observable.defer<CachedFile<List<T>>> {
            // Same check as memoryCacheObservable, for list entries, without timing.
            if (memoryCache.get(key) != null) {
                Timber.d("memory hit %s", key)
                @Suppress("UNCHECKED_CAST")
                Observable.just(memoryCache.get(key) as CachedFile<List<T>>)
            } else {
                Timber.d("memory miss %s", key)
                Observable.empty<CachedFile<List<T>>>()
            }
        }
    }

    private fun <T> diskCacheListObservable(key: String, clazz: Class<T>): Observable<CachedFile<List<T>>> {
        return Observable.defer<CachedFile<List<T>>> {
            val snapshot = diskCache.get(key)

            if (snapshot != null) {
                val loadStart = Date().time

                // Builds the type CachedFile<List<clazz>>, so Jackson creates element objects
                // rather than maps.
                val innerListType = objectMapper.typeFactory
                    .constructCollectionType(List::class.java, Class.forName(clazz.name))

                val resultType = objectMapper.typeFactory
                    .constructParametricType(CachedFile::class.java, innerListType)

                // Unknown keys are skipped here too (see diskCacheObservable).
                val cached = objectMapper.readerFor(resultType).without(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES).readValue<CachedFile<List<T>>>(snapshot.value)

                memoryCache.put(key, cached)

                Timber.d("disk hit %s in %d ms", key, Date().time - loadStart)

                Observable.just(cached)
            } else {
                Timber.d("disk miss %s", key)
                Observable.empty<CachedFile<List<T>>>()
            }
        }
    }
}
