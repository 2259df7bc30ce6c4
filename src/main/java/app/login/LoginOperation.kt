/*
 * Runs the sign-in flows (anonymous, magic token, SSO, or any login observable a caller supplies)
 * and reports their outcome to an AuthCallback. Every flow ends in downloadUser, which fetches the
 * profile, search config and category tree together, stores them in PreferencesHelper, identifies
 * the user to analytics, Crashlytics, Zendesk and LaunchDarkly, and schedules background prefetch
 * and downloads. A successful download leads to onCredentialReady, which registers the push token
 * and then calls onCredential. None of the flows calls onSuccess; the owner triggers it later
 * through completeLogin.
 */
package app.login

import android.content.Context
import app.analytics.AnalyticsHelper
import app.auth.AuthCallback
import app.download.DownloadManager
import com.galmenia.cloudacademyapp.logging.Logger
import app.push.DeviceRegistrar
import app.push.SynchScheduler
import app.util.IdUtils
import app.util.LaunchDarklyManager
import app.util.logError
import com.galmenia.cloudacademyapp.downloads.model.entity.LearningPathDownloadable
import com.galmenia.cloudacademyapp.models.realm.helper.DataHelper
import com.galmenia.cloudacademyapp.networking.NetworkService
import com.galmenia.cloudacademyapp.networking.response.NewLoginResponse
import com.galmenia.cloudacademyapp.networking.response.NewUserResponse
import com.galmenia.cloudacademyapp.networking.response.v3.SearchConfig
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import com.galmenia.cloudacademyapp.support.ZendeskHelper
import com.galmenia.cloudacademyapp.synchronizer.workers.CurationWorker
import com.google.android.gms.auth.api.credentials.Credential
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.Completable
import io.reactivex.Observable
import retrofit2.HttpException
import java.io.IOException

/**
 * mCallback receives every outcome; mContext is passed to analytics, push registration, the sync
 * scheduler and the download manager.
 */
class LoginOperation(
    private val mCallback: AuthCallback,
    private val mContext: Context
) {
    fun authenticateAnonymously() {
        // I/O failures reach onNetworkError; HTTP failures and any other error reach onLoginError.
        downloadUser().subscribe({
            // No credential exists for an anonymous session, so null is reported, but the push
            // token is still registered.
            this.onCredentialReady(null)
        }, { throwable ->
            if (throwable is HttpException) {
                Logger.instance.logFormat("Login without authentication - %s", throwable.localizedMessage)
                this.onLoginError(throwable)
            } else if (throwable is IOException) {
                Logger.instance.logFormat("Login without authentication - Network Error - %s", throwable.localizedMessage)
                this.onNetworkError(throwable)
            } else {
                Logger.instance.logException(throwable)
                this.onLoginError(throwable)
            }
        })

    }
    /**
     * A token login has no password to save and is not a registration, so sign-up is tracked only
     * if the server's message says a user was created.
     */
    fun loginWithToken(token: String) {
        subscribeLogin(
            loginObservable = NetworkService.instance.loginWithMagicToken(token),
            credential = null,
            isRegistration = false
        )
    }
    open fun onLoginSuccess() {
        this.mCallback.onSuccess()
    }

    open fun onLoginError(throwable: Throwable) {
        this.mCallback.onError(throwable)
    }

    /**
     * registerPushToken only starts the registration and does not wait for it, so the callback is
     * notified without waiting for the push result.
     */
    open fun onCredentialReady(credential: Credential?) {
        registerPushToken()

        this.mCallback.onCredential(credential)
    }

    open fun onNetworkError(throwable: Throwable?) {
        this.mCallback.onNetworkError(throwable)
    }
    /**
     * In this class, this is the only path that reaches mCallback.onSuccess.
     */
    fun completeLogin() {
        this.onLoginSuccess()
    }

    /**
     * The response is handled and the token is stored in both preferences and NetworkService
     * before authenticateAnonymously starts its profile, config and category requests.
     */
    fun handleSsoLogin(response: NewLoginResponse) {
        handleLoginResponse(response, false)
        PreferencesHelper.setToken(response.token)
        NetworkService.instance.token = response.token
        PreferencesHelper.setSSOUser(true)
        authenticateAnonymously()
    }

    /**
     * doOnNext runs handleLoginResponse for each emitted response before flatMapCompletable starts
     * downloadUser for it. The success block runs once, after the login observable completes and
     * every started download has completed.
     */
    fun subscribeLogin(
        loginObservable: Observable<NewLoginResponse>,
        credential: CredentialFactory?,
        isRegistration: Boolean
    ) {
        val fetchProfile = loginObservable
            .doOnNext { loginResponse -> handleLoginResponse(loginResponse, isRegistration) }
        fetchProfile
            .flatMapCompletable { downloadUser() }
            .subscribe({
                val user = PreferencesHelper.getUserData()

                // A credential is built only when both a stored profile and a factory exist. The
                // name is first and last name joined by a space, so "Ann" and "Ray" give "Ann
                // Ray".
                val builtCredential = if (user != null && credential != null) {
                    credential.buildCredential("${user.firstName} ${user.lastName}")
                } else null

                // A null credential is still reported, so callers that passed no factory are told
                // the login finished.
                onCredentialReady(builtCredential)

            }, { e ->
                e.printStackTrace()
                // HTTP failures go to onLoginError and I/O failures to onNetworkError. Anything
                // else is logged and also goes to onLoginError.
                if (e is HttpException) {
                    Logger.instance.logException(e)
                    this.onLoginError(e)
                } else if (e is IOException){
                    Logger.instance.logException(e)
                    this.onNetworkError(e)
                }else{
                    Logger.instance.logException(e)
                    this.onLoginError(e)
                }
            })
    }



    /**
     * Nothing happens when no push token is stored or it is empty. If the asynchronous
     * registration fails, the error is logged and registerToken is called directly with the same
     * token.
     */
    private fun registerPushToken() {
        PreferencesHelper.getPushNotificationToken()?.let { token ->
            if (!token.isNullOrEmpty()){
                val tokenSender = DeviceRegistrar(mContext)
                val registerObservable =
                    tokenSender.registerTokenAsync(token)
                registerObservable?.subscribe(
                    { Logger.instance.log("Token sent") },
                    {
                        Logger.instance.logException(it)
                        tokenSender.registerToken(token)
                    })
            }
        }

    }

    /**
     * zip emits only once all three requests have each produced an item. A search-config failure
     * is replaced by SearchConfig.empty(), so it never fails login, but an error from the profile
     * or category-tree request fails the returned Completable.
     */
    private fun downloadUser(): Completable {
        val fetchProfile = NetworkService.instance.fetchCurrentUser()
        val fetchConfig = NetworkService.instance
            .fetchSearchConfig()
            .onErrorReturn { SearchConfig.empty() }
        val fetchCategoryTree = NetworkService.instance.fetchCategoryTree()
        return Observable.zip(fetchProfile, fetchConfig, fetchCategoryTree) { userResponse, searchConfig, downloadTopics ->
            Triple(userResponse, searchConfig, downloadTopics)
        }.flatMapCompletable { values ->
            setCrashlyticsUser(values.first)
            // Analytics identification is skipped for an empty actorId; a missing tier is sent as
            // "none" and a missing lifecycle as "anonymous".
            if (values.first.actorId.isNotEmpty()){
                AnalyticsHelper.identifyUser(
                    context = mContext,
                    email = values.first.email,
                    actorId = values.first.actorId,
                    accountId = values.first.companyMembership?.company_account?.actor_id,
                    membershipTier = values.first.membershipTier ?: "none",
                    customerLifecycle = values.first.customerLifecycle ?: "anonymous")
            }

            PreferencesHelper.setUserId(values.first.actorId)
            PreferencesHelper.setLastUsedEmail(values.first.email!!)
            // The stored profile is what subscribeLogin reads back to build the credential name.
            PreferencesHelper.setUserData(values.first)
            ZendeskHelper.identify();
            LaunchDarklyManager.identifyUser()
            PreferencesHelper.setSearchConfiguration(values.second)
            // Only the first category tree is used; an empty tree list yields no ids and nothing
            // to prefetch.
            val topicsFirst = values.third.firstOrNull()
            // (id, name) pairs of the child categories of every node in the first tree
            val categoryIds = topicsFirst?.nodes?.map { it?.children?.map { category -> Pair(category?.id.toString(), category?.descriptiveName.toString()) } }.orEmpty().filterNotNull().flatMap { it.toList() }
            // elements and tags come from the same pairs in the same order, so a pair ("12",
            // "Networking") gives element "12" with tag "Networking". Each element becomes worker
            // input under the key "category".
            val synchScheduler = SynchScheduler.instance
            synchScheduler.prefetch(
                elements = categoryIds.map{it.first },
                tags = categoryIds.map{ it.second },
                workerClass = CurationWorker::class.java,
                parameterTransformer = { s -> SynchScheduler.instance.buildInputData(Pair("category", s)) },
                context = mContext
            )

            // Downloads start only for a signed-in user. They are fire-and-forget: failures are
            // logged to Crashlytics and do not affect login.
            if(PreferencesHelper.isUserAnonymous().not()) {
                NetworkService.instance.getAllDownloadables()
                    .subscribe(
                        { categoriesV4Response ->
                            categoriesV4Response.filterIsInstance<LearningPathDownloadable>()
                                .forEach { downloadable ->
                                    DownloadManager.fetchSmartDownloadable(
                                        mContext,
                                        downloadable.entity.compoundId!!
                                    ).subscribe(
                                        { },
                                        { throwable ->
                                            FirebaseCrashlytics.getInstance().logError(
                                                throwable,
                                                LoginOperation::class.java.simpleName,
                                                "Error in getAllDownlodables"
                                            )
                                            Logger.instance.logException(throwable)
                                        }
                                    )

                                }
                        },
                        {
                            FirebaseCrashlytics.getInstance().logError(
                                it,
                                LoginOperation::class.java.simpleName,
                                "Error in getAllDownlodables"
                            )
                        }
                    )
            }

            // The Completable finishes at once, so the prefetch and downloads started above never
            // delay or fail the login.
            Completable.complete()
        }
    }

    /**
     * A registration always counts as a sign-up. DataHelper is initialised in either case, after
     * any sign-up tracking.
     */
    private fun handleLoginResponse(loginResponse: NewLoginResponse, isRegistration: Boolean) {
        if(isRegistration.not()) {
            // outside registration, sign-up is tracked only when the server reports a newly created user
            if (IdUtils.isEmpty(loginResponse.message).not()
                && loginResponse.message!!.equals("New user created.", ignoreCase = true)
            ) {
                AnalyticsHelper.trackSignUp(mContext)
            }
        } else {
            AnalyticsHelper.trackSignUp(mContext)
        }

        DataHelper.getInstance().init(mContext)
    }

    private fun setCrashlyticsUser(user: NewUserResponse) {
        FirebaseCrashlytics.getInstance().setUserId(user.actorId)
    }

    /**
     * Holds the email and password until the profile download supplies the user's name for the
     * saved credential.
     */
    class CredentialFactory(private val email: String, private val password: String) {
        fun buildCredential(name: String): Credential = Credential.Builder(email)
            .setName(name)
            .setPassword(password)
            .build()
    }
}
