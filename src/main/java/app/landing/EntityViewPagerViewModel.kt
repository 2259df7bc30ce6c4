/*
 * A shared base view model for entity pager screens. It loads an entity together with the user's
 * interaction data, looks up the entity's stored download and fetches a contextual quiz object,
 * sending feedback and bookmark changes through InteractionRepository. Results reach the UI
 * through the LiveData fields. Every Rx subscription is added to disposables, so onCleared can
 * dispose them all and detach the subclass's playback listener. The download lookup starts from
 * init, while loadEntity and loadContextualQuiz must be called by the screen.
 */
package app.landing

import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.galmenia.cloudacademyapp.contextualquiz.model.ContextualObject
import com.galmenia.cloudacademyapp.downloads.model.base.Downloadable
import com.galmenia.cloudacademyapp.downloads.model.base.GroupEntityDownloadable
import com.galmenia.cloudacademyapp.models.StripeType
import com.galmenia.cloudacademyapp.networking.NetworkService
import com.galmenia.cloudacademyapp.networking.response.v3.CompoundID
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import com.galmenia.cloudacademyapp.networking.response.v3.Feedback
import com.galmenia.cloudacademyapp.networking.response.v3.InteractionResponse
import com.galmenia.cloudacademyapp.networking.response.v3.Statistics
import com.galmenia.cloudacademyapp.networking.response.v3.Bookmark
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.download.DownloadManager
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import download.listeners.BaseDownloadListener
import app.push.SynchScheduler
import app.util.logError

abstract class EntityViewPagerViewModel(application: Application,
                                        val entityId: String,
                                        stripeType: StripeType
) : AndroidViewModel(application) {

    val downloadable = MutableLiveData<GroupEntityDownloadable>()
    val entity = MutableLiveData<Entity>()
    val error = MutableLiveData<Throwable>()
    /**
     * Holds each subscription made by this class. Entries are never removed one by one; they are
     * all disposed together in onCleared.
     */
    val disposables = ArrayList<Disposable>()
    val contextualObject = MutableLiveData<ContextualObject>()

    /**
     * Runs after the fields above are initialised, which downloadEntity needs. entityCallback and
     * errorCallback are declared further down and are not yet set here, so nothing called from
     * init may use them.
     */
    init {
        downloadEntity(entityId, stripeType)
    }

    fun loadContextualQuiz() {

        // A numeric entityId is sent as is. Otherwise the id comes from the already loaded entity,
        // so loadEntity must have delivered first, or an empty string is sent.
        val compoundId = if (entityId.toIntOrNull() != null) {
            entityId
        }
        else {
            entity.value?.compoundId?.entityId ?: ""
        }

        NetworkService.instance.fetchContextualObject(compoundId).let {
            disposables.add(it.subscribe(
                    { response ->
                        response.results.firstOrNull()?.let {
                            // Sessions are looked up by the parent's entity id, falling back to 0
                            // when that id is null.
                            NetworkService.instance.fetchContextualSessions(it.contextualObjectParent.compoundID.entityId?.toInt() ?: 0).let {
                                disposables.add(it.subscribe(
                                        {
                                            // Completion is taken only from the first session and
                                            // only when its status equals "completed". Example: a
                                            // first session with status "completed" and id 42
                                            // gives isCompleted true and sessionId "42"; any other
                                            // status gives false and null.
                                            val isCompleted = it.results.firstOrNull()?.status == "completed"
                                            val completedSessionId = if (isCompleted) { it.results.firstOrNull()?.id.toString() } else { null }
                                            contextualObject.value = response.results.firstOrNull()?.copy(isCompleted = isCompleted,  sessionId = completedSessionId)
                                        }, {
                                    timber.log.Timber.e(it)
                                    // If the session lookup fails, the quiz object is still
                                    // published, but without completion data.
                                    contextualObject.value = response.results.firstOrNull()
                                }))
                            }
                        }
                    }, {
                        // A failure fetching the object only logs, and contextualObject keeps its
                        // previous value.
                        timber.log.Timber.e(it)
                    }))
        }
    }

    fun downloadEntity(entityId: String, stripeType: StripeType) {

        // For types that don't support downloads, and while nothing is stored, downloadable is
        // never set.
        if (stripeType.isDownloadSupported()) {
            // The lookup key is the downloader component's simple class name, an underscore and
            // the id. For example, a component class Foo and id "7" give "Foo_7".
            NetworkService.instance.findDownloadable(stripeType.downloaderComponent.simpleName + "_" + entityId, true, false)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).let {
                disposables.add(it.subscribe(
                        {
                            downloadable.value = it
                        },
                        {
                            timber.log.Timber.e(it)
                            val crashlytics = FirebaseCrashlytics.getInstance()
                            crashlytics.logError(it, EntityViewPagerViewModel::class.java.simpleName,  "Error in getDownloadable - " + entityId)
                            // Observers receive null on failure and must handle it.
                            downloadable.value = null
                        }))
            }
        }
    }

    /**
     * forceRefresh defaults to the subclass's shouldForceRefresh(), evaluated on each call. A null
     * entityId or entityType throws a NullPointerException before any request is made.
     */
    fun loadEntity(compoundID: CompoundID, forceRefresh: Boolean = shouldForceRefresh()) {
        val localEntityId = compoundID.entityId!!
        val localEntityType = compoundID.entityType!!

        // Anonymous users get an empty InteractionResponse without a request. For signed-in users,
        // a failed interaction fetch also becomes empty, so only an entity fetch failure reaches
        // the error handler below.
        val interactionObservable = when {
            PreferencesHelper.isUserAnonymous() -> { Observable.just(InteractionResponse())    }
            else -> {
                NetworkService.instance
                    .fetchInteraction(localEntityType, localEntityId, forceRefresh)
                    .onErrorReturn { InteractionResponse() }
            }
        }

        val entityObservable = NetworkService.instance.fetchUserEntity(
            localEntityType, localEntityId, forceRefresh
        )

        // zip waits until both sources have emitted and pairs their items in order.
        // attachInteraction mutates the fetched entity and returns that same instance.
        val observable = Observable.zip(entityObservable,
            interactionObservable, BiFunction<Entity, InteractionResponse, Entity> {
                    t1: Entity, t2: InteractionResponse -> attachInteraction(t1, t2)
            })
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())

        disposables.add(observable.subscribe(
            {
                entity.value = it
            },
            {
                timber.log.Timber.e(it, "entityViewPager Error")
                // Observers get null on failure.
                entity.value = null
            }))
    }

    private fun attachInteraction(entity: Entity, interactionResponse: InteractionResponse) : Entity {
        entity.interactions = interactionResponse
        return entity
    }

    fun sendFeedback(context: Context, entity: Entity, isPositive: Boolean) {

        // When the entity has no interactions, a fresh object is built; it is not assigned back to
        // entity.interactions.
        val localInteraction = entity.interactions ?: InteractionResponse(entity.compoundId, Feedback(), statistics = Statistics())

        // This branch only matters for an existing interactions object without feedback, since a
        // freshly built one already holds Feedback().
        if (localInteraction.feedback == null) {
            localInteraction.feedback = Feedback(entitySessionId = entity.session?.id?.toString())
        }

        localInteraction.let {

            InteractionRepository
                .instance
                .setFeedback(context, it, isPositive)
                .let {
                    disposables.add(it.subscribe(
                        {
                            entityCallback(it)
                        }, {
                            errorCallback(it)
                        }))
                }
        }
    }

    /**
     * Success only triggers scheduling of the sync services with the application's base context;
     * the returned entity is ignored.
     */
    private val entityCallback: (Entity) -> Unit = {
        SynchScheduler.lazyInstance.scheduleServices(getApplication<Application>().baseContext)
    }

    private val errorCallback: (Throwable) -> Unit = {
        timber.log.Timber.e(it)
    }

    fun bookmarkEntity(context: Context, entity: Entity) {

        val localInteraction = entity.interactions ?: InteractionResponse(entity.compoundId, Feedback(), statistics = Statistics())

        // Captured before a bookmark is added, so saveInteraction is told whether the entity
        // already had one. A new bookmark records the session id in its course field.
        val hasBookmark = localInteraction.bookmark != null

        if (!hasBookmark) {
            localInteraction.bookmark = Bookmark(course =  entity.session?.id?.toString())
        }

        InteractionRepository
            .instance
            .saveInteraction(context, localInteraction, hasBookmark)
            .let {
                disposables.add(it.subscribe(
                    {
                        entityCallback(it)
                    }, {
                        errorCallback(it)
                    }))
            }
    }

    /**
     * Needs to be implemented by descendants
     */
    abstract val playbackListener: BaseDownloadListener?
    open fun shouldForceRefresh() : Boolean { return false }
    /**
     * This hook and the two below do nothing by default; subclasses override the ones their screen
     * uses.
     */
    open fun onEntityDownload(entity: Entity, parentEntityId: String?, callback: ((Downloadable) -> Unit)?) {}
    open fun onChildDownload(context: Context, childId: String, lpId: String?, entity: Entity, params: Bundle, forceCellularDownload: Boolean, callback: ((Downloadable) -> Unit)?) {}
    open fun onParentDownload(entity: Entity, parentEntityId: String?, context: Context, forceCellularDownload: Boolean, callback: ((Downloadable) -> Unit)?) {}

    /**
     * Disposes every subscription collected here, including finished ones, then removes the
     * subclass's listener from DownloadManager when one exists.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.forEach { it.dispose() }
        playbackListener?.let { DownloadManager.fetchInstance.removeListener(it) }
    }
}
