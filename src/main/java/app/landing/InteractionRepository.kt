/*
 * Records a user's bookmark change or thumbs rating on an interaction. Each operation first
 * mutates the passed InteractionResponse in place and sends the action through
 * EntityActionSynchronizer. It then returns an Observable that caches the updated interaction with
 * NetworkService and, chained after it, fetches the learning path for the same entity id. Callers
 * therefore receive the refreshed Entity rather than the interaction itself.
 */
package app.landing

import android.content.Context
import app.entity.EntityRepository
import app.push.EntityActionSynchronizer
import com.galmenia.cloudacademyapp.networking.NetworkService
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import com.galmenia.cloudacademyapp.networking.response.v3.InteractionResponse
import io.reactivex.Observable

object InteractionRepository {
    /** Callers reach the repository as InteractionRepository.instance. */
    val instance: InteractionRepository
        get() = this

    /**
     * Requires compoundId with an entityType and a numeric entityId; otherwise the non-null
     * assertions or toInt throw before anything is synced. With isDelete false, the bookmark is
     * added using the feedback's session id. With isDelete true, it is removed and
     * interaction.bookmark is cleared so the cached copy no longer carries it.
     */
    fun saveInteraction(
        context: Context, interaction: InteractionResponse, isDelete: Boolean
    ): Observable<Entity> {
        if (!isDelete) {
            EntityActionSynchronizer(context).addBookmark(
                interaction.compoundId?.entityType!!,
                interaction.compoundId?.entityId?.toInt()!!,
                EntityActionSynchronizer.defaultContext(),
                interaction.feedback?.entitySessionId
            )
        } else {
            EntityActionSynchronizer(context).removeBookmark(
                interaction.compoundId?.entityType!!, interaction.compoundId?.entityId?.toInt()!!
            )
            interaction.bookmark = null
        }
        // The cache result itself is discarded; the stream emits whatever fetchLearningPath
        // returns once caching emits.
        return NetworkService.instance.cacheInteraction(interaction).flatMap {
            EntityRepository.fetchLearningPath(interaction.compoundId?.entityId!!)
        }
    }

    /**
     * A rating of 5 counts as positive and 1 as negative. The counters are adjusted so a vote
     * moves between buckets rather than adding twice. For example, switching from negative to
     * positive does negative-1 and positive+1. A first vote with no rating only adds 1 to its own
     * bucket. Repeating the same vote changes neither counter.
     */
    fun setFeedback(
        context: Context, interaction: InteractionResponse, isPositive: Boolean
    ): Observable<Entity> {
        // Update the local feedback counters to reflect the new rating
        if (isPositive) {
            if (interaction.feedback?.isPositive() == false) {
                interaction.statistics?.negativeFeedbackCount =
                    interaction.statistics?.negativeFeedbackCount?.minus(1)
            }
            // When feedback itself is null, rating reads as null, so the positive count still
            // rises while the rating assignment below does nothing.
            if (interaction.feedback?.isPositive() == false || interaction.feedback?.rating == null) {
                interaction.statistics?.positiveFeedbackCount =
                    interaction.statistics?.positiveFeedbackCount?.plus(1)
            }
            interaction.feedback?.rating = 5
        } else {
            if (interaction.feedback?.isPositive() == true || interaction.feedback?.rating == null) {
                interaction.statistics?.negativeFeedbackCount =
                    interaction.statistics?.negativeFeedbackCount?.plus(1)
            }
            if (interaction.feedback?.isPositive() == true) {
                interaction.statistics?.positiveFeedbackCount =
                    interaction.statistics?.positiveFeedbackCount?.minus(1)
            }
            interaction.feedback?.rating = 1
        }
        // A missing session id is sent as an empty string; the last two arguments are always null
        // here.
        EntityActionSynchronizer(context).sendFeedback(
            interaction.compoundId?.entityType!!,
            interaction.compoundId?.entityId?.toInt()!!,
            interaction.feedback?.entitySessionId ?: "",
            isPositive,
            null,
            null
        )
        return NetworkService.instance.cacheInteraction(interaction).flatMap {
            EntityRepository.fetchLearningPath(interaction.compoundId?.entityId!!)
        }
    }

}
