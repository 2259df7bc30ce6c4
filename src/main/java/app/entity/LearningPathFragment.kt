/*
 * Shows a learning path's steps in a list with a completion panel, driven by two LiveData streams
 * from the hosting activity's view model. The full entity rebuilds or refreshes the adapter and
 * re-attaches the download observer. Single-step updates are merged into a copy of the entity so
 * only the changed row redraws. Download progress is copied onto matching steps before a full
 * redraw. The panel's buttons either request a certificate through a mutation or open and share an
 * existing URL. All view access goes through a binding that exists only between onCreateView and
 * onDestroyView.
 */
package app.entity

import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.content.actions.ActivityItemHandler
import app.databinding.LearningPathStepFragmentBinding
import app.error.Result2 as Result
import app.fragments.ActivityFragment
import app.search2.CreateCertificateMutation
import app.config.AuthConfig
import app.util.DateUtils
import app.util.hide
import app.util.isPackageInstalled
import app.util.show
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.adapters.LearningPathStepAdapter
import com.galmenia.cloudacademyapp.downloads.model.base.GroupEntityDownloadable
import com.galmenia.cloudacademyapp.downloads.model.entity.LearningPathDownloadable
import com.galmenia.cloudacademyapp.learningpath.LearningPathActivity
import com.galmenia.cloudacademyapp.learningpath.LearningPathViewModel
import com.galmenia.cloudacademyapp.models.StripeType
import com.galmenia.cloudacademyapp.models.enumerations.DownloadStatusType
import com.galmenia.cloudacademyapp.networking.NetworkService
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import com.tonyodev.fetch2.Status
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import progress.animation.ProgressItemAnimator
import java.util.Calendar
import java.util.Date

class LearningPathFragment : ActivityFragment() {

	companion object {

		/**
		 * Picks the app route or the mobile web route for the add-certification URL.
		 * Calendar.MONTH is zero-based, so an end date in March yields issueMonth=2. A null
		 * endDate falls back to the current date.
		 */
		fun buildCertificateUri(
			isAppInstalled: Boolean,
			certificatePath: String,
			endDate: Date?,
			entityName: String): Uri {

			val calendar = Calendar.getInstance()
			calendar.time = endDate ?: Date()

			val path = if (isAppInstalled) "/profile/add/" else "/mwlite/me/add/certification/"

			return Uri.Builder()
				.scheme("https")
				.authority("linkedin.com")
				.path(path)
				.appendQueryParameter("certUrl", certificatePath)
				.appendQueryParameter("issueMonth", "${calendar.get(Calendar.MONTH)}")
				.appendQueryParameter("issueYear", "${calendar.get(Calendar.YEAR)}")
				.appendQueryParameter("name", entityName)
				.appendQueryParameter("organizationId", "YOUR_LINKEDIN_ORGANIZATION_ID")
				.appendQueryParameter("startTask", "CERTIFICATION_NAME")
				.build()
		}
	}

	private var binding: LearningPathStepFragmentBinding? = null
	/**
	 * Throws if read before onCreateView or after onDestroyView, so code that runs later checks
	 * binding for null first.
	 */
	private val bindingRef get() = binding!!

	// ── Download observer ─────────────────────────────────────────────────────
	// Updates per-step download progress + status in the adapter list.
	//
	private fun onDownloadableChanged(learningPath: Entity, downloadable: GroupEntityDownloadable?) {
		// Only an exactly true isValid continues; a null or invalid downloadable leaves the list
		// untouched, as does any other downloadable type.
		if (downloadable?.isValid != true) return
		(downloadable as? LearningPathDownloadable ?: return)
			.childDownloads.forEach { child ->
				val groupChild = child as? GroupEntityDownloadable
				// Each child is matched by tag to the first step with an equal downloadableTag;
				// steps that no child matches keep their previous values.
				learningPath.steps
					?.firstOrNull { it?.downloadableTag == groupChild?.tag }
					?.apply {
						downloadProgress = groupChild?.groupProgress ?: 0
						// Progress of 100 or more forces DOWNLOADED whatever status was reported;
						// a missing child progress counts as 0 and a missing status as
						// Status.NONE.
						downloadStatus = if (downloadProgress < 100) DownloadStatusType
							.fromDownloadStatus(groupChild?.groupStatus ?: Status.NONE)
						else DownloadStatusType.DOWNLOADED
					}
			}
		(bindingRef.libraryStripeContentList.adapter as? LearningPathStepAdapter)
			?.setAssignment(learningPath)
		// The whole list is redrawn because any number of steps may have changed in one emission.
		bindingRef.libraryStripeContentList.adapter?.notifyDataSetChanged()
	}

	private fun onShareClicked(certificateUrl: String, endDate: Date?, entity: Entity, view: View) {
		val packageManager = requireContext().packageManager
		// The result selects between the two URL paths in buildCertificateUri; a null title is
		// sent as an empty name.
		val isAppInstalled = packageManager.isPackageInstalled("com.linkedin.android")

		val uri = buildCertificateUri(
			isAppInstalled,
			certificateUrl,
			endDate,
			entity.title ?: ""
		)

		val send = Intent(Intent.ACTION_VIEW)
		send.data = uri
		// A chooser is used so the user can pick the app or a browser to handle the view intent.
		startActivity(Intent.createChooser(send, getString(R.string.choose_option)))
	}

	private fun onCertificateNotGenerated(view: View) {
		Toast
			.makeText(requireContext(), R.string.certificate_not_generated, Toast.LENGTH_SHORT)
			.show()
	}

	private fun onDownloadCertificateClicked(entity: Entity, view: View) {
		bindingRef.entityCompleted.viewCertificate
			.loadingText = getString(R.string.generating_certificate)
		// The loading state is cleared only by requestCertificate's main-thread callbacks, through
		// restoreState.
		bindingRef.entityCompleted.viewCertificate.startLoading()
		requestCertificate(entity)
	}

	private fun onViewCertificateClicked(certificateUrl: String, view: View) {
		openCertificate(certificateUrl)
	}

	fun requestCertificate(entity: Entity) {
		// A missing compound id or entity id means no request is sent.
		val lpId = entity.compoundId?.entityId ?: ""
		if (lpId.isEmpty()) return
		// The coroutine is not tied to the fragment's lifecycle, so each main-thread block
		// rechecks binding and isAdded before touching views.
		GlobalScope.launch {
			when (val result = AuthConfig.execute(CreateCertificateMutation(lpId.toInt()))) {
				is Result.Success -> {
					val certificate = result.data.createCertificate
					withContext(Dispatchers.Main) {
						if (binding == null || !isAdded) return@withContext
						// A success whose certificate or URL is null returns without changing the
						// UI.
						val url = certificate?.certificateUrl ?: return@withContext
						bindingRef.entityCompleted.viewCertificate.restoreState()
						// Storing the URL on the session makes both bind methods take their view
						// and share branches, and the entity is then cached with that URL.
						entity.session?.certificateUrl = url
						bindDownloadButton(entity)
						bindCertificateButton(entity)
						NetworkService.instance
							.cacheEntityDetail(entity, StripeType.LEARNING_PATH.toString())
						openCertificate(certificate.certificateUrl!!)
					}
				}
				else -> withContext(Dispatchers.Main) {
					if (binding == null || !isAdded) return@withContext
					bindingRef.entityCompleted.viewCertificate.restoreState()
					Toast.makeText(
						requireContext(),
						R.string.error_generating_certificate,
						Toast.LENGTH_SHORT,
					).show()
				}
			}
		}
	}

	fun openCertificate(certificatePath: String) {
		val send = Intent(Intent.ACTION_VIEW)
		send.data = Uri.parse(certificatePath)
		startActivity(Intent.createChooser(send, getString(R.string.choose_option)))
	}

	fun observeDownloads(learningPath: Entity) {
		appActivity
			?.presenter
			?.downloadable
			?.let { liveData ->
				liveData.removeObservers(viewLifecycleOwner)
				// removeObservers drops every observer this owner has on the stream, so repeated
				// calls leave one observer bound to the latest entity.
				liveData.observe(viewLifecycleOwner) { this.onDownloadableChanged(learningPath, it) }
			}
	}

	fun updateLearningPath(updatedLp: Entity, updatedChildPosition: Int? = null) {
		// The first call creates the adapter, whose click handler keeps the entity it was built
		// with. Later calls only swap the entity through setAssignment.
		if (bindingRef.libraryStripeContentList.adapter == null) {
			val newAdapter =
				LearningPathStepAdapter(updatedLp) { ActivityItemHandler(requireActivity(), updatedLp).onClick(it) }
			bindingRef.libraryStripeContentList.adapter = newAdapter
			bindingRef.libraryStripeContentList.itemAnimator = ProgressItemAnimator()
		} else {
			val existing = bindingRef.libraryStripeContentList.adapter as LearningPathStepAdapter
			existing.setAssignment(updatedLp)
			// With a position only that row rebinds; without one the whole list does.
			if (updatedChildPosition != null)
				existing.notifyItemChanged(updatedChildPosition)
			else
				existing.notifyDataSetChanged()
		}
	}

	fun bindProgress(entity: Entity) {
		// toInt truncates, so a completeness of 99.6 becomes 99 and shows assessment progress
		// rather than the completed state.
		val progress = entity.progress?.progressCompleteness?.toInt() ?: 0

		bindDownloadButton(entity)
		bindCertificateButton(entity)

		if (progress == 100) {
			showCompletedState()
		} else {
			showAssessmentProgress(progress)
		}

		show(bindingRef.entityCompleted.root)
	}

	fun bindCertificateButton(entity: Entity) {
		val certificateUrl = entity.session?.certificateUrl
		// An end date is parsed only when the session has one; otherwise null passes through and
		// the share URL uses the current date.
		val endDate = entity.session?.endDate?.let { DateUtils.parseDate(it) }

		// A stored URL gives the darker neutral500 styling and a share action. Without one, the
		// lighter neutral300 styling is used and a click only shows a toast.
		if (certificateUrl != null) {
			bindingRef.entityCompleted.addToProfile
				.setStrokeColor(ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.neutral500)))
			bindingRef.entityCompleted.addToProfile
				.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.neutral500)))
			bindingRef.entityCompleted.addToProfile
				.setOnClickListener { onShareClicked(certificateUrl, endDate, entity, it) }
		} else {
			bindingRef.entityCompleted.addToProfile
				.setStrokeColor(ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.neutral300)))
			bindingRef.entityCompleted.addToProfile
				.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.neutral300)))
			bindingRef.entityCompleted.addToProfile.setOnClickListener { onCertificateNotGenerated(it) }
		}
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?): View {

		binding = LearningPathStepFragmentBinding.inflate(inflater, container, false)
		return bindingRef.root
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// Dropping the binding releases the view tree; bindingRef throws from here until the next
		// onCreateView.
		binding = null
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		hide(bindingRef.toolbar)

		// The list does not scroll on its own; it moves with the outer nestedScrollView, whose
		// scroll listener is set below.
		bindingRef.libraryStripeContentList.isNestedScrollingEnabled = false
		bindingRef.libraryStripeContentList.layoutManager = LinearLayoutManager(activity)

		// ── Set up list from entity ───────────────────────────────────────────
		val presenter = appActivity?.presenter as? LearningPathViewModel

		// The view model must be a LearningPathViewModel; otherwise neither observer is
		// registered.
		presenter
			?.entity
			?.observe(viewLifecycleOwner) { entity ->
				if (entity == null) return@observe

				// Show/hide sticky start button on scroll
				bindingRef.nestedScrollView.setOnScrollChangeListener { _, _, scrollY, _, _ ->
					if (bindingRef.nestedScrollView.getChildAt(0).bottom
						== bindingRef.nestedScrollView.height + scrollY)
						// The content's bottom equals the visible height plus scrollY only when
						// scrolled to the end, where the start button is hidden. Elsewhere it
						// shows unless completeness is exactly 100.0.
						appActivity?.setStartButtonVisible(false)
					else
						appActivity?.setStartButtonVisible(entity.progress?.progressCompleteness != 100.0)
				}

				// Called on every entity emission; each call replaces the previous downloads
				// observer.
				observeDownloads(entity)
				updateLearningPath(entity)

				// If the LP itself is already complete, show completed state immediately
				if ((entity.progress?.progressSuccessful as? Double ?: 0.0) == 100.0
				)
					// progressSuccessful is used only if it is a Double; any other value counts as
					// 0.0 and the completion panel is not bound here.
					bindProgress(entity)
			}

		// ── Step progress updated → copy it into the list entity, re-render its row ──
		//
		// The step is matched by compoundId; only the affected row is refreshed.
		presenter
			?.entityLiveData
			?.observe(viewLifecycleOwner) { updatedLesson ->
				val currentEntity = presenter?.entity?.value ?: return@observe

				// The merge starts from the view model's current entity, drops null steps, and
				// swaps in the new progress on the matching step.
				val updatedEntity =
					currentEntity.copy(
						steps = (currentEntity
							.steps
							?.filterNotNull() ?: emptyList())
							.map { step ->
								if (step.compoundId == updatedLesson.compoundId)
									// Only progress is taken from the update; the step's other
									// fields stay as they were in the list entity.
									step.copy(progress = updatedLesson.progress)
								else
									step
							},
					)

				// The index comes from updatedEntity.steps, which has the null steps removed.
				// It is -1 when nothing matches.
				val changedIndex =
					updatedEntity
						.steps
						?.indexOfFirst { it?.compoundId == updatedLesson.compoundId }

				// The activity also receives the merged entity, so its notion of the current
				// learning path matches the list.
				updateLearningPath(updatedEntity, changedIndex)
				appActivity?.let { activity ->
					(activity as? LearningPathActivity)?.setCurrentEntity(updatedEntity)
				}
				// Request in-app review when the learning path is fully complete.
				if (updatedEntity.progress?.progressCompleteness?.toDouble() == 100.0) {
					(requireActivity() as? LearningPathActivity)
						?.galmeNiaApplication
						?.requestReview(requireActivity())
				}
			}
	}

	/**
	 * Sets the assessment texts and a progress value from 0 to 99 as passed by bindProgress.
	 */
	fun showAssessmentProgress(progress: Int) {
		bindingRef.entityCompleted.completedSubtitle.text = getString(R.string.lp_completed_assessment)
		bindingRef.entityCompleted.completedDescription.text = getString(R.string.lp_completed_description_assessment)
		bindingRef.entityCompleted.completionProgressBar.progress = progress
	}

	/**
	 * Switches the panel's texts and backgrounds to the completed look, hides the
	 * assessment-passed label and forces the bar to 100.
	 */
	fun showCompletedState() {
		bindingRef.entityCompleted.completedSubtitle.text = getString(R.string.lp_completed_subtitle)
		bindingRef.entityCompleted.completedDescription.text = getString(R.string.lp_completed_description)
		bindingRef.entityCompleted.progressBarOverlay.background =
			ContextCompat.getDrawable(requireContext(), R.drawable.lp_circle_completed)
		bindingRef.entityCompleted.completionProgressBar.background =
			ContextCompat.getDrawable(requireContext(), R.drawable.circle_progress_shape)
		bindingRef.entityCompleted.completionLabel.text = getString(R.string.completed_label)
		hide(bindingRef.entityCompleted.assessmentPassedLabel)
		bindingRef.entityCompleted.completionProgressBar.progress = 100
	}

	/**
	 * Without a URL, a click starts generation. With a URL, the button recolours and opens the
	 * certificate. The background is set only in that branch, so it stays once applied.
	 */
	fun bindDownloadButton(entity: Entity) {
		val certificateUrl = entity.session?.certificateUrl

		if (certificateUrl == null) {
			bindingRef.entityCompleted.viewCertificate.text = getString(R.string.download_certificate)
			bindingRef.entityCompleted.viewCertificate
				.icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_cloud_download)
			bindingRef.entityCompleted.viewCertificate
				.setOnClickListener { onDownloadCertificateClicked(entity, it) }
		} else {
			bindingRef.entityCompleted.viewCertificate.text = getString(R.string.view_certificate)
			bindingRef.entityCompleted.viewCertificate
				.icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_view_certificate)
			bindingRef.entityCompleted.viewCertificate
				.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.lp500))
			bindingRef.entityCompleted.viewCertificate
				.setOnClickListener { onViewCertificateClicked(certificateUrl, it) }
		}
	}
}
