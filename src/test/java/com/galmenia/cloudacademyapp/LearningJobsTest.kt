package com.galmenia.cloudacademyapp

import android.os.Bundle
import android.os.Looper
import app.push.EntityActionSynchronizer
import app.push.SynchScheduler
import com.galmenia.cloudacademyapp.course.CourseDownloadViewModel
import com.galmenia.cloudacademyapp.models.enumerations.VideoFormat
import com.galmenia.cloudacademyapp.networking.NetworkService
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Status
import app.download.DownloadManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The learning jobs (downloads, bookmarks) against the local server, signed in. */
@RunWith(RobolectricTestRunner::class)
class LearningJobsTest : LocalServerTest() {
    private lateinit var token: String

    @Before
    fun signInAda() {
        token = signIn()
    }

    @Test
    fun aDownloadedLectureWritesItsVideoFromTheServer() {
        var course: Entity? = null
        NetworkService.instance.fetchUserEntity("course", "1", true).subscribe({ course = it }, { throw it })
        val model = CourseDownloadViewModel(app, "CourseDownloadable_1", null)
        // The lecture is offered in 360p only, the quality chosen for it.
        model.onChildDownload(app, "11", null, until { course }, Bundle().apply { putInt("quality", VideoFormat.RES_360P.ordinal) }, true, null)
        val downloads = until {
            var done: List<Download>? = null
            DownloadManager.fetchInstance.getDownloads { all -> done = all.takeIf { it.isNotEmpty() && it.all { d -> d.status == Status.COMPLETED } } }
            idle(50); done
        }
        val lecture = downloads.first { it.url.endsWith("lecture-1.mp4") }
        assertTrue(File(lecture.file).readBytes().contentEquals(bytes("files/video/lecture-1.mp4")))
    }

    @Test
    fun aBookmarkReachesTheServerWhenTheSyncRuns() {
        EntityActionSynchronizer(app).addBookmark("course", 1, EntityActionSynchronizer.defaultContext(), null)
        SynchScheduler.lazyInstance.scheduleServices(app)
        val bookmark = until { call("GET", "api/v3/userinteractions/course/1/", null)["bookmark"].takeIf { !it.isNull } }
        assertEquals("mobile-android", bookmark["context"].asText())
    }

    private fun call(method: String, path: String, json: String?) = call(method, path, json, token)

    private fun bytes(path: String) = okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(server.url + path).build()).execute().use { it.body!!.bytes() }

    private fun idle(millis: Long) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(millis)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
