package com.galmenia.cloudacademyapp.profile

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.work.Data
import com.galmenia.cloudacademyapp.logging.Logger
import com.galmenia.cloudacademyapp.networking.NetworkService
import com.galmenia.cloudacademyapp.networking.response.v3.CompleteAggregateResponse
import com.galmenia.cloudacademyapp.networking.response.v3.SkillItems
import com.galmenia.cloudacademyapp.networking.response.v3.StripesItem
import com.galmenia.cloudacademyapp.networking.response.v4.SkillsResult
import com.galmenia.cloudacademyapp.synchronizer.workers.SkillNavigationWorker
import com.galmenia.cloudacademyapp.synchronizer.workers.UserSkillWorker
import io.reactivex.disposables.CompositeDisposable

/**
 * The profile of userId for one skill slug: the skill's score chart (UserSkillWorker), its
 * sub-skills (SkillNavigationWorker) and the stripe of content that improves the score. The
 * workers' results are read from NetworkService's cache under userSkillsKey and
 * skillNavigationKey, so the workers store them there; each load runs them again (forceNetwork),
 * as the scores change with every quiz.
 */
class ProfileViewModel(application: Application, private val userId: Int, private val slug: String?) :
    AndroidViewModel(application) {

    companion object {
        private const val NODE_TYPES = "skill"

        fun userSkillsKey(slug: String, userId: Int) = "user-skills-$slug-$userId"

        fun skillNavigationKey(slug: String, userId: Int) = "skill-navigation-$slug-$userId"
    }

    val completeAggregate = MutableLiveData<CompleteAggregateResponse>()
    val skillsResult = MutableLiveData<SkillsResult>()
    val skills = MutableLiveData<List<SkillItems>>()
    val improveScore = MutableLiveData<StripesItem>()
    private val disposables = CompositeDisposable()

    /**
     * Without a slug the one given to the factory is used.
     */
    fun loadData(slug: String? = this.slug) {
        val skillSlug = slug ?: return
        val network = NetworkService.instance
        val skillInput = Data.Builder().putString("slug", skillSlug).putInt("user_id", userId).build()
        disposables.add(network
            .fromCacheOrStart(userSkillsKey(skillSlug, userId), SkillsResult::class.java, UserSkillWorker::class.java, skillInput, forceNetwork = true)
            .compose(network.applySchedulersOnBackground())
            .subscribe({ skillsResult.value = it }, { Logger.error(it) }))
        val navigationInput = Data.Builder().putAll(skillInput).putString("node_types", NODE_TYPES).build()
        disposables.add(network
            .fromCacheOrStartList(skillNavigationKey(skillSlug, userId), SkillItems::class.java, SkillNavigationWorker::class.java, navigationInput, forceNetwork = true)
            .compose(network.applySchedulersOnBackground())
            .subscribe({ skills.value = it }, { Logger.error(it) }))
        disposables.add(network.fetchMobileResultQuiz()
            .compose(network.applySchedulersOnBackground())
            .subscribe({ curation -> curation.stripes?.firstOrNull()?.let { improveScore.value = it } }, { Logger.error(it) }))
    }

    override fun onCleared() {
        disposables.dispose()
    }
}
