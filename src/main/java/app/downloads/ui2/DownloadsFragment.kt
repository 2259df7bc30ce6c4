/*
 * Shows the user's grouped downloads in a list (three columns on tablets) and keeps a toolbar
 * button and the activity's download icon in step with them, while a banner reports background
 * sync progress. onViewCreated must assign the ViewModel before the two observe methods run, since
 * both read it and the view's binding. Each groupDownloads emission rebuilds the adapter.
 * Work-progress updates are matched to group downloads by tag, written onto them and posted as
 * downloadEvents, whose observer refreshes one row plus the button and icon. The binding is valid
 * only between onCreateView and onDestroyView.
 */
package app.downloads.ui2

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.download.DownloadManager
import app.download.DownloadViewModel
import app.dialogs.DialogHelper
import app.downloads.ui.DownloadsAdapter
import app.databinding.DownloadFragmentBinding
import app.fragments.ToolbarFragment
import app.push.SynchScheduler
import app.util.hide
import app.util.lastPart
import app.util.show
import app.util.showIf
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.activities.AuthMenuActivity
import com.galmenia.cloudacademyapp.downloads.model.base.GroupEntityDownloadable
import com.galmenia.cloudacademyapp.downloads.model.entity.QuizDownloadable
import com.galmenia.cloudacademyapp.synchronizer.services.SynchDataService
import com.galmenia.cloudacademyapp.synchronizer.workers.QuizDownloadWorker
import com.tonyodev.fetch2.Status
import com.galmenia.cloudacademyapp.logging.Logger

class DownloadsFragment : ToolbarFragment() {
  lateinit var viewModel: DownloadViewModel
  /**
   * Nullable backing for the view binding; the getter below throws if used outside the view's
   * lifecycle.
   */
  private var _binding: DownloadFragmentBinding? = null
  private val binding: DownloadFragmentBinding
    get() = _binding!!
  /**
   * Set in onViewCreated; reading it earlier throws.
   */
  lateinit var recyclerItemAnimator: SimpleItemAnimator

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    _binding = DownloadFragmentBinding.inflate(inflater, container, false)
    return binding.root
  }

  override fun onResume() {
    super.onResume()
    updateSyncBanner()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    viewModel = ViewModelProviders.of(this).get(DownloadViewModel::class.java)
    observeSyncProgress()
    observeWorkInfo()
    val columns = if (baseActivity?.isTablet() == true) 3 else 1
    binding.downloadsList.layoutManager = GridLayoutManager(requireContext(), columns)
    recyclerItemAnimator = binding.downloadsList.itemAnimator as SimpleItemAnimator
    // Lets the many notifyItemChanged calls from progress updates rebind rows without a change
    // animation.
    recyclerItemAnimator.supportsChangeAnimations = false

    viewModel.groupDownloads.observe(viewLifecycleOwner) { batch ->
      Logger.log("Initial Downloads emit")
      binding.downloadsList.showIf(batch.isNotEmpty())
      binding.emptyView.showIf(batch.isEmpty())
      // A new adapter, with fresh listeners, is built for every emission rather than updating the
      // old one.
      binding.downloadsList.adapter = DownloadsAdapter(batch, createRemoveListener(),
          createPauseResumeListener(), createRetryListener())
      updateButtons(batch)
      (baseActivity as? AuthMenuActivity)?.updateDownloadIcon(computeGroupStatus(batch),
          computeAverageProgress(batch))
    }

    viewModel.downloadEvents.observe(viewLifecycleOwner) { pair ->
      binding.downloadsList.adapter?.notifyItemChanged(pair.first)
      // Assumes groupDownloads already holds a value when an event arrives, as the !! throws
      // otherwise.
      updateButtons(viewModel.groupDownloads.value!!)
      val activity: AuthMenuActivity = baseActivity as AuthMenuActivity
      activity.updateDownloadIcon(computeGroupStatus(viewModel.groupDownloads.value!!),
          computeAverageProgress(viewModel.groupDownloads.value!!))
    }
  }

  /**
   * Averages only groups strictly in progress, so not-started and finished groups don't skew it:
   * progresses 0, 40, 60, 100 keep 40 and 60, giving 100 / 2 = 50. Integer division truncates, so
   * 33 and 34 give 33. Returns 0 when nothing is in progress.
   */
  fun computeAverageProgress(downloads: List<GroupEntityDownloadable>): Int {
    val progresses = downloads.filter { it.groupProgress in 1..99 }
    if (progresses.isEmpty()) return 0
    return progresses.sumOf { it.groupProgress }.div(progresses.size)
  }

  /**
   * Each work info is matched to the group whose tag's last part equals the work's first tag other
   * than the QuizDownloadable simple name and the worker class name; first throws if a work info
   * has no such tag. Work infos with no matching group are skipped.
   */
  fun observeWorkInfo() {
    viewModel.workInfos.observe(viewLifecycleOwner) {
      it.forEach { download ->
        viewModel.groupDownloads.value?.firstOrNull { groupDownload ->
          groupDownload.tag.lastPart() == download.tags.first { tag ->
            tag != QuizDownloadable::class.java.simpleName && tag != QuizDownloadWorker::class.java.name
          }
        }?.let { groupDownloadable ->
          groupDownloadable.progress = if (download.state == WorkInfo.State.SUCCEEDED) 100 else download.progress.getInt("progress", 0)
          // FAILED work maps to FAILED. SUCCEEDED work is forced to 100 (COMPLETED). RUNNING work
          // with progress 0..99 maps to DOWNLOADING, and anything else maps to NONE.
          groupDownloadable.status =
            if (download.state == WorkInfo.State.FAILED) Status.FAILED
            else if (groupDownloadable.progress == 100) Status.COMPLETED
            else if (download.state == WorkInfo.State.RUNNING && groupDownloadable.progress in 0..99) Status.DOWNLOADING
            else Status.NONE
          // LiveData.postValue keeps only the latest value until the main thread runs, so rapid
          // updates for several groups can collapse into one row refresh.
          viewModel.downloadEvents.postValue(viewModel.groupDownloads.value!!.indexOf(groupDownloadable) to groupDownloadable)
          // Hands the updated progress and status to DownloadManager.
          DownloadManager.syncDownloadable(groupDownloadable)
        }
      }
    }
  }

  /**
   * While a sync session is pending the banner shows; otherwise the bar is reset to indeterminate
   * and zero so the next session doesn't start from stale values.
   */
  fun updateSyncBanner() {
    if (SynchScheduler.instance.hasPendingSession(requireContext())) {
      binding.synchProgressBanner.show()
    } else {
      binding.synchProgressBar.isIndeterminate = true
      binding.synchProgressBar.progress = 0
      binding.synchProgressBanner.hide()
    }
  }

  fun observeSyncProgress() {
    binding.synchProgressBanner.setOnClickListener(this::onProgressBannerClick)

    WorkManager.getInstance(requireContext())
      .getWorkInfosByTagLiveData(SynchDataService::class.java.simpleName)
      .observe(viewLifecycleOwner) {
        // Only the first running sync worker that has reported progress data is used.
        val progress =
          it.firstOrNull { it.progress.keyValueMap.isNotEmpty() && it.state == WorkInfo.State.RUNNING }?.progress
        updateSyncBanner()
        if (progress != null) {
          Logger.log("Received Progress from worker: %s", progress)
          val maxProgress: Int = progress.getInt("max_progress", -1)
          val currentProgress: Int = progress.getInt("current_progress", -1)
          // Both values must be positive before the bar turns determinate; e.g. max 200 and
          // current 50 give 50 * 100 / 200 = 25%. Otherwise the bar keeps its earlier state.
          if (maxProgress > 0 && currentProgress > 0) {
            binding.synchProgressBar.isIndeterminate = false
            binding.synchProgressBar.max = maxProgress
            binding.synchProgressBar.progress = currentProgress
            val percent: Int = currentProgress * 100 / maxProgress
            binding.synchPercentage.text = "$percent%"
          }
          // Clears finished work records from WorkManager each time progress arrives.
          WorkManager.getInstance(requireContext()).pruneWork()
        }
      }
  }

  private fun onProgressBannerClick(view: View) {
    DialogHelper.instance.createDialog(
      requireContext(),
      getString(R.string.synch_in_progress_title),
      getString(R.string.synch_in_progress_msg),
      positiveAction = getString(android.R.string.ok) to DialogInterface.OnClickListener(::dismissDialog)).show()
  }

  private fun dismissDialog(dialog: DialogInterface, which: Int) = dialog.dismiss()

  /**
   * Priority runs FAILED, QUEUED, DOWNLOADING, then PAUSED. PAUSED needs at least one unfinished
   * group and all unfinished groups paused: [COMPLETED, PAUSED] gives PAUSED, while all COMPLETED
   * or an empty list gives NONE.
   */
  fun computeGroupStatus(downloads: List<GroupEntityDownloadable>): Status {
    return if (downloads.any { it.groupStatus == Status.FAILED }) Status.FAILED
    else if (downloads.any { it.groupStatus == Status.QUEUED }) Status.QUEUED
    else if (downloads.any { it.groupStatus == Status.DOWNLOADING }) Status.DOWNLOADING
    else if (downloads.filter { it.groupStatus != Status.COMPLETED }.isNotEmpty() && downloads.filter { it.groupStatus != Status.COMPLETED }
        .all { it.groupStatus == Status.PAUSED }) Status.PAUSED
    else {
      Status.NONE
    }
  }

  fun createRemoveListener(): (Int, GroupEntityDownloadable) -> Unit {
    return { position, groupEntityDownloadable ->
      binding.downloadsList.adapter?.notifyItemRemoved(position)
      viewModel.removeDownload(groupEntityDownloadable)
      Toast.makeText(requireContext(), R.string.download_removed, Toast.LENGTH_SHORT).show()
    }
  }

  fun createPauseResumeListener(): (Int, GroupEntityDownloadable) -> Unit {
    return { position, groupEntityDownloadable ->
      when (groupEntityDownloadable.groupStatus) {
        // Only DOWNLOADING pauses; every other status, including QUEUED, FAILED and COMPLETED,
        // calls resume.
        Status.DOWNLOADING -> groupEntityDownloadable.pause()
        else               -> groupEntityDownloadable.resume()
      }
      binding.downloadsList.adapter?.notifyItemChanged(position)
    }
  }

  fun createRetryListener(): (Int, GroupEntityDownloadable) -> Unit {
    return { _, groupEntityDownloadable ->
      groupEntityDownloadable.retry()
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Dropping the binding lets the old view be released; binding access after this throws.
    _binding = null
  }

  fun updateButtons(downloads: List<GroupEntityDownloadable>) {
    // FAILED groups are ignored, so the button is hidden when the list is empty or holds only
    // failures. It is disabled when every remaining group is QUEUED.
    val filtered = downloads.filter { it.groupStatus != Status.FAILED }
    binding.toolbarButton.showIf(filtered.isNotEmpty())
    binding.toolbarButton.isEnabled = filtered.any { it.groupStatus != Status.QUEUED }

    // On an empty filtered list, all is true, so delete-all is set up but the button stays hidden.
    if (filtered.all { it.groupStatus == Status.COMPLETED }) {
      binding.toolbarButton.icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_delete_grey)
      binding.toolbarButton.text = this.getString(R.string.delete_all)
      binding.toolbarButton.setOnClickListener(this::onDeleteAllClick)
      return
    }

    if (filtered.any { it.groupStatus == Status.DOWNLOADING }) {
      binding.toolbarButton.icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_pause)
      binding.toolbarButton.text = this.getString(R.string.pause_all)
      binding.toolbarButton.setOnClickListener(this::onPauseAllClick)
      binding.downloadsList.adapter?.notifyDataSetChanged()
    } else {
      // Reached only when nothing is downloading. If any unfinished group is neither PAUSED nor
      // COMPLETED, e.g. QUEUED, the button keeps its previous icon, text and click action.
      if (filtered.filter { it.groupStatus != Status.COMPLETED }
          .all { it.groupStatus == Status.PAUSED }) {
        binding.toolbarButton.icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_play)
        binding.toolbarButton.text = this.getString(R.string.resume_all)
        binding.toolbarButton.setOnClickListener(this::onResumeAllClick)
        binding.downloadsList.adapter?.notifyDataSetChanged()
      }
    }
  }

  /**
   * Resumes every download through DownloadManager.
   */
  private fun onResumeAllClick(view: View) = DownloadManager.resumeAllDownloads()

  private fun onPauseAllClick(view: View) = DownloadManager.pauseAllDownloads()

  private fun onDeleteAllClick(view: View) {
    // The dialog is given an empty callback, so nothing here runs after it closes.
    DialogHelper.instance.createDeleteDownloadsDialog(requireContext(), requireView()) {}.show()
  }
}
