package com.galmenia.cloudacademyapp

import android.app.Activity
import android.app.NotificationManager
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.content.actions.ContentItemClickHandler
import app.config.ApiBase
import app.download.DownloadManager
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ArrayNode
import com.galmenia.cloudacademyapp.course.CourseActivity
import com.galmenia.cloudacademyapp.downloads.model.base.GroupEntityDownloadable
import com.galmenia.cloudacademyapp.learningpath.LearningPathActivity
import com.galmenia.cloudacademyapp.networking.NetworkService
import com.galmenia.cloudacademyapp.networking.response.v3.CompoundID
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import com.galmenia.cloudacademyapp.search.filters.BaseFragmentActivity
import com.galmenia.cloudacademyapp.video.VideoPlayerActivity
import com.galmenia.cloudacademyapp.views.DownloadButtonProgress
import com.galmenia.cloudacademyapp.views.player.CAExtendedVideoPlayer
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.NetworkType
import com.tonyodev.fetch2.Status
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The download jobs (course, learning path, lecture, resource, the downloads tab, Wi-Fi only, the notification) against the local server, signed in. */
@RunWith(RobolectricTestRunner::class)
class DownloadJobsTest : LocalServerTest() {

    @Before
    fun signInAda() {
        signIn()
    }

    /** The course screen's download button fetches the video lectures of course 1 (a text lecture among its steps); opened again, the course shows its curriculum and the download finished. */
    @Test
    fun aCourseDownloadsFromItsScreenAndOpensDownloaded() {
        val menu = startMenu()
        val course = openCourse(menu)
        until { course.downloadButton?.takeIf { course.entity != null } }.performClick()
        assertEquals(listOf("lecture-1.en.vtt", "lecture-1.mp4", "lecture-2.en.vtt", "lecture-2.mp4"), matchTheServer(completed(4)))
        until { stored().singleOrNull()?.takeIf { it.groupStatus == Status.COMPLETED } }
        course.finish()
        val again = openCourse(menu)
        until { again.downloadButton?.takeIf { it.currState == DownloadButtonProgress.State.FINISHED } }
        until { texts(again.window.decorView).takeIf { "What is object storage" in it && "Block and file storage" in it } }
    }

    /** A lecture's download button in the course curriculum (its second row) fetches its video and subtitles at the quality chosen in the dialog; the row shows it finished and the course is stored with that lecture alone. */
    @Test
    fun aLectureDownloadsFromTheCourseCurriculum() {
        val course = openCourse(startMenu())
        val row = until { rows(course.window.decorView).firstOrNull { "Block and file storage" in texts(it) } }
        row.findViewById<View>(R.id.courseLectureDownloadProgress).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(listOf("lecture-2.en.vtt", "lecture-2.mp4"), matchTheServer(completed(2)))
        until { rows(course.window.decorView).firstOrNull { "Block and file storage" in texts(it) }
            ?.findViewById<DownloadButtonProgress>(R.id.courseLectureDownloadProgress)?.takeIf { it.currState == DownloadButtonProgress.State.FINISHED } }
        val stored = until { stored().singleOrNull()?.takeIf { it.groupStatus == Status.COMPLETED } }
        assertEquals(listOf("LectureDownloadable_12"), stored.childDownloads.map { it.tag })
    }

    /** The learning path screen's download button (after the smart downloads notice) fetches its course's lectures and its resource's file; the path is stored and shown finished (its quiz has no file), and its course then opens from the library with its curriculum, shown downloaded, its video lectures' rows too; its first lecture plays from its file, and again with the network gone. */
    @Test
    fun aLearningPathDownloadsFromItsScreen() {
        val path = Robolectric.buildActivity(LearningPathActivity::class.java,
            LearningPathActivity.createIntent("21", "Cloud Storage Learning Path", app)).setup().get()
        until { path.downloadButton?.takeIf { path.entity != null } }.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val files = completed(5)
        assertEquals(listOf("lecture-1.en.vtt", "lecture-1.mp4", "lecture-2.en.vtt", "lecture-2.mp4", "res-storage-sheet"), matchTheServer(files))
        until { stored().singleOrNull()?.takeIf { it.groupStatus == Status.COMPLETED } }
        until { path.downloadButton?.takeIf { it.currState == DownloadButtonProgress.State.FINISHED } }
        // The path's resource, removed on the screen that its row opens, has its file deleted.
        click(path.findViewById(R.id.libraryStripeContentList), "Cloud Storage Cheat Sheet")
        val resource = open(BaseFragmentActivity::class.java, started(path, BaseFragmentActivity::class.java))
        until { resource.findViewById<DownloadButtonProgress>(R.id.download_button).takeIf { it.currState == DownloadButtonProgress.State.FINISHED } }.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        until { files.none { "res-storage-sheet" in it.url && File(it.file).exists() }.takeIf { it } }
        val course = openCourse(startMenu())
        until { texts(course.window.decorView).takeIf { "What is object storage" in it && "Block and file storage" in it } }
        until { course.downloadButton?.takeIf { it.currState == DownloadButtonProgress.State.FINISHED } }
        until { listOf("What is object storage", "Block and file storage").map { title -> rows(course.window.decorView).firstOrNull { title in texts(it) }
            ?.findViewById<DownloadButtonProgress>(R.id.courseLectureDownloadProgress)?.currState }.takeIf { states -> states.all { it == DownloadButtonProgress.State.FINISHED } } }
        val file = File(app.filesDir, "course/1/lecture/11/lecture-1.mp4_720p").path
        assertEquals(file, plays(course, "What is object storage"))
        network(false)
        assertEquals(file, plays(course, "What is object storage"))
    }

    /** A path longer than one batch (three one-lecture courses of 3000 s, added to the server's data) downloads its first course from its screen; once that course is finished, the next start from the launcher removes it and downloads the second, stored and shown finished, its lecture played from its file. */
    @Test
    fun aLearningPathDownloadsItsNextBatchOnceTheFirstIsFinished() {
        val entities = server.data["entities"] as ArrayNode
        for (i in 1..3) {
            entities.add(ObjectMapper().readTree("""{"type":"lecture","id":16$i,"title":"Long lecture $i","free":true,"duration":3000,"video":"/files/video/lecture-${minOf(i, 2)}.mp4","subtitles":{"en":"/files/subtitles/lecture-${minOf(i, 2)}.en.vtt"}}"""))
            entities.add(ObjectMapper().readTree("""{"type":"course","id":6$i,"title":"Long course $i","free":true,"steps":[{"ref":"lecture:16$i","group":1,"group_title":"G"}]}"""))
        }
        entities.add(ObjectMapper().readTree("""{"type":"learning_path","id":22,"title":"Long Storage Path","free":true,"steps":["course:61","course:62","course:63"]}"""))
        val path = open(LearningPathActivity::class.java, LearningPathActivity.createIntent("22", "Long Storage Path", app))
        until { path.downloadButton?.takeIf { path.entity != null } }.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val first = completed(2)
        assertEquals(listOf("lecture-1.en.vtt", "lecture-1.mp4"), matchTheServer(first))
        until { stored().singleOrNull()?.takeIf { it.groupStatus == Status.COMPLETED } }
        closeScreens()
        // The first course's one lecture finished, through the server's session route.
        call("POST", "api/v3/sessions/course/61/steps/161/", "{\"progress\":100,\"time_spent\":3000}", NetworkService.instance.token)
        val menu = startMenu()
        val next = until { ours().takeIf { it.size == 2 && it.all { d -> d.status == Status.COMPLETED && "/course/62/" in d.file } } }
        assertEquals(listOf("lecture-2.en.vtt", "lecture-2.mp4"), matchTheServer(next))
        assertTrue(first.none { File(it.file).exists() })
        until { stored().singleOrNull()?.childDownloads?.map { it.tag }?.takeIf { it == listOf("CourseDownloadable_62") } }
        // The lecture stored finished, and so in the last state of the downloads that the app saves 2 s after their last event (as its downloads tab holds it, if it did).
        val lecture = { d: GroupEntityDownloadable? -> d?.takeIf { it.isValid }?.childDownloads?.singleOrNull()?.childDownloads?.singleOrNull()?.status }
        until { listOf(stored().singleOrNull(), DownloadManager.updateState.value?.second).map(lecture).takeIf { it[0] == Status.COMPLETED && it[1] in listOf(null, Status.COMPLETED) } }
        assertEquals(next.first { it.file.endsWith(".mp4_720p") }.file, plays(openCourse(menu, "62", "Long course 2"), "Long lecture 2"))
    }

    /** The resource screen's download button, shown once the resource's file is known, fetches that file; the button and the store show it finished. */
    @Test
    fun aResourceDownloadsFromItsScreen() {
        val menu = startMenu()
        ContentItemClickHandler(menu).handleItemClick(Entity(compoundId = CompoundID("5", "resource"), title = "Cloud Storage Cheat Sheet"), null)
        val screen = Robolectric.buildActivity(BaseFragmentActivity::class.java, shadowOf(menu).nextStartedActivity).setup().get()
        until { screen.findViewById<View>(R.id.download_button).takeIf { it.isShown } }.performClick()
        val file = completed(1).single()
        assertTrue(File(file.file).readBytes().contentEquals(bytes(file.url)))
        until { screen.findViewById<DownloadButtonProgress>(R.id.download_button).takeIf { it.currState == DownloadButtonProgress.State.FINISHED } }
        until { stored().singleOrNull()?.takeIf { it.groupStatus == Status.COMPLETED && it.groupProgress == 100 } }
    }

    /** Course 2, downloaded from its screen at the default quality, is listed in the downloads tab; its removal deletes the files and the row. */
    @Test
    fun theDownloadsTabListsADownloadAndRemovesIt() {
        val menu = startMenu()
        val course = openCourse(menu, "2", "Virtual Machines in Depth")
        until { course.downloadButton?.takeIf { course.entity != null } }.performClick()
        val files = completed(2)
        assertEquals(listOf("lecture-2.en.vtt", "lecture-2.mp4"), matchTheServer(files))
        // The app keeps a download's last state 2 s after its last event, as a user finds it later.
        Thread.sleep(2500)
        menu.findViewById<BottomNavigationView>(R.id.bottom_navigation).run { selectedItemId = this.menu.getItem(3).itemId }
        val list = until { menu.findViewById<RecyclerView>(R.id.downloads_list)?.takeIf { it.isShown && it.childCount == 1 } }
        assertTrue("Virtual Machines in Depth" in texts(list))
        list.getChildAt(0).findViewById<View>(R.id.delete_downloadable).performClick()
        until { menu.findViewById<View>(R.id.empty_view).takeIf { it.isShown && "No downloads" in texts(it) } }
        until { files.none { File(it.file).exists() }.takeIf { it } }
        assertFalse(list.isShown)
    }

    /** With Wi-Fi only on, a course download waited for Wi-Fi stays queued on a mobile network, nothing fetched. */
    @Test
    fun wifiOnlyHoldsADownloadBackOnAMobileNetwork() {
        PreferencesHelper.isWifiOnly = true
        val course = openCourse(startMenu())
        until { course.downloadButton?.takeIf { course.entity != null } }.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        until { ours().takeIf { it.size == 4 } }
        Thread.sleep(1000)
        assertTrue(ours().all { it.status == Status.QUEUED && it.networkType == NetworkType.WIFI_ONLY && File(it.file).length() == 0L })
    }

    /** A running course download shows a notification with the course, its state and its progress. */
    @Test
    fun aDownloadShowsItsProgressInANotification() {
        val course = openCourse(startMenu())
        until { course.downloadButton?.takeIf { course.entity != null } }.performClick()
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        val looper = shadowOf(Looper.getMainLooper())
        // Step through the main thread's work, as the small files finish at once and take their notification with them.
        val shown = (0 until 20_000).firstNotNullOf {
            if (looper.isIdle) Thread.sleep(1) else looper.runOneTask()
            notifications.allNotifications.firstOrNull()?.bigContentView?.apply(app, FrameLayout(app))
                ?.takeIf { view -> view.findViewById<TextView>(R.id.download_status).text.startsWith("Downloading") }
        }
        assertEquals("Cloud Storage Fundamentals", shown.findViewById<TextView>(R.id.title).text.toString())
        assertEquals(View.VISIBLE, shown.findViewById<View>(R.id.download_progress).visibility)
    }

    private fun openCourse(menu: Activity, id: String = "1", title: String = "Cloud Storage Fundamentals"): CourseActivity {
        ContentItemClickHandler(menu).consumeCourseClickEvent(Entity(compoundId = CompoundID(id, "course"), title = title), null)
        return Robolectric.buildActivity(CourseActivity::class.java, shadowOf(menu).nextStartedActivity).setup().get()
    }

    /** Taps the course screen's row of a lecture, once shown downloaded, and gives what the player it opens plays. */
    private fun plays(course: CourseActivity, row: String): String {
        until { rows(course.window.decorView).firstOrNull { row in texts(it) }?.takeIf { it.findViewById<DownloadButtonProgress>(R.id.courseLectureDownloadProgress)
            .currState == DownloadButtonProgress.State.FINISHED } }.performClick()
        val video = open(VideoPlayerActivity::class.java, started(course, VideoPlayerActivity::class.java)).findViewById<CAExtendedVideoPlayer>(R.id.fullscreen_content)
        until { video.actualPlayer?.isPlaying?.takeIf { it } }
        return video.currentMediaSource!!.mediaItem.playbackProperties!!.uri.toString()
    }

    private fun rows(view: View): List<View> = if (view is RecyclerView) (0 until view.childCount).map { view.getChildAt(it) }
        else (view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { rows(g.getChildAt(it)) } }.orEmpty()

    /** This application's downloads (Fetch keeps them in memory for as long as the application lives). */
    private fun ours(): List<Download> {
        var all: List<Download>? = null
        DownloadManager.fetchInstance.getDownloads { all = it }
        return until { all }
    }

    /** The downloads the app keeps in its store. */
    private fun stored(): List<GroupEntityDownloadable> {
        var all: List<GroupEntityDownloadable>? = null
        NetworkService.instance.getAllDownloadables().subscribe { all = it }
        return until { all }
    }

    /** The downloads once count of them are all completed. */
    private fun completed(count: Int): List<Download> = until { ours().takeIf { it.size >= count && it.all { d -> d.status == Status.COMPLETED } } }

    /** The names of the files downloaded (without a signed link's query), each checked against the server's. */
    private fun matchTheServer(downloads: List<Download>): List<String> = downloads.map {
        assertTrue(it.url, File(it.file).readBytes().contentEquals(bytes(it.url)))
        it.url.substringAfterLast('/').substringBefore('?')
    }.sorted()

    private fun bytes(url: String) = okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(ApiBase.rewrite(url.toHttpUrl())).build()).execute().use { it.body!!.bytes() }
}
