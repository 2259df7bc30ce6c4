package com.galmenia.cloudacademyapp

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.content.actions.ContentItemClickHandler
import com.galmenia.cloudacademyapp.activities.FeedbackIssueActivity
import com.galmenia.cloudacademyapp.activities.FeedbackIssueCommentActivity
import com.galmenia.cloudacademyapp.course.CourseActivity
import com.galmenia.cloudacademyapp.course.TextPageActivity
import com.galmenia.cloudacademyapp.networking.NetworkService
import com.galmenia.cloudacademyapp.networking.response.v3.CompoundID
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import com.galmenia.cloudacademyapp.video.VideoNextActivity
import com.galmenia.cloudacademyapp.video.VideoOptionsActivity
import com.galmenia.cloudacademyapp.video.VideoPlayerActivity
import com.galmenia.cloudacademyapp.views.player.CAExtendedVideoPlayer
import com.google.android.exoplayer2.source.MergingMediaSource
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** The lecture jobs of a course opened from its library card, signed in: player, options, progress, up next, text, report. */
@RunWith(RobolectricTestRunner::class)
class LectureJobsTest : LocalServerTest() {
    private lateinit var token: String

    @Before
    fun signInAda() {
        token = signIn()
    }

    /** The session uploads that closing the screens starts finish before the test ends. */
    @After
    fun uploadsEnd() {
        closeScreens()
        until { File(app.cacheDir, "CASESSION").list().isNullOrEmpty().takeIf { it } }
    }

    /** Opens the screen [from] started last, for its result. */
    private fun <T : Activity> open(type: Class<T>, from: Activity): T =
        open(type, shadowOf(from).nextStartedActivityForResult.intent)

    /** Hands the result of [screen], which [from] started, back to [from]. */
    private fun back(from: Activity, screen: Activity) =
        shadowOf(from).receiveResult(screen.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)

    /** A course (course 1 unless told) as its library card opens it, with its curriculum shown down to its [last] row. */
    private fun course(id: String = "1", title: String = "Cloud Storage Fundamentals", last: String = "Storage glossary"): CourseActivity {
        val menu = startMenu()
        ContentItemClickHandler(menu).consumeCourseClickEvent(Entity(compoundId = CompoundID(id, "course"), title = title), null)
        val course = open(CourseActivity::class.java, shadowOf(menu).nextStartedActivity)
        until { texts(course.window.decorView).takeIf { last in it } }
        return course
    }

    private fun tap(list: RecyclerView, title: String) = (0 until list.childCount).map { list.getChildAt(it) }.first { title in texts(it) }.performClick()

    /** The player a tap on a lecture's row (course 1's first unless told) opens, once it plays. */
    private fun player(course: CourseActivity = course(), row: String = "What is object storage"): VideoPlayerActivity {
        tap(course.findViewById(R.id.courseList), row)
        val player = open(VideoPlayerActivity::class.java, course)

        until { video(player).actualPlayer!!.isPlaying.takeIf { it } }
        return player
    }

    private fun video(player: VideoPlayerActivity) = player.findViewById<CAExtendedVideoPlayer>(R.id.fullscreen_content)

    private fun playing(player: VideoPlayerActivity) = video(player).currentMediaSource!!.mediaItem.playbackProperties.uri.toString()

    /** Taps [button] of the player and picks [option] in the options screen it opens. */
    private fun choose(player: VideoPlayerActivity, button: Int, option: String) {
        player.findViewById<android.view.View>(button).performClick()
        val options = open(VideoOptionsActivity::class.java, player)
        tap(until { options.findViewById<RecyclerView>(R.id.video_options_recycler).takeIf { it.childCount > 0 } }, option)
        back(player, options)
    }

    @Test
    fun aVideoRowOpensThePlayerOnItsLecture() {
        val player = player()
        assertEquals("What is object storage", video(player).videoTitle)
        assertTrue(playing(player).endsWith("files/video/lecture-1.mp4"))
        assertEquals(2000L, video(player).actualPlayer!!.duration)
    }

    @Test
    fun theOptionsChangeSpeedQualityAndSubtitles() {
        val player = player()
        choose(player, R.id.playback_rate, "2x")
        assertEquals(2f, video(player).actualPlayer!!.playbackParameters.speed)
        choose(player, R.id.quality, "360p")
        until { player.findViewById<TextView>(R.id.quality).text.takeIf { it == "360p" } }
        choose(player, R.id.subtitle, "English")
        assertTrue(video(player).currentMediaSource is MergingMediaSource)
    }

    @Test
    fun leavingThePlayerReportsTheProgressToTheServer() {
        val player = player()
        video(player).run { controlDispatcher!!.dispatchSeekTo(actualPlayer!!, 0, 1000) }
        player.onBackPressed()
        val step = until { call("GET", "api/v3/user-entities/course/1/", null, token)["session"]?.get("steps")?.firstOrNull() }
        assertEquals("11", step["entity"]["compound_id"]["entity_id"].asText())
        assertEquals(50, step["last_activity"]["progress"].asInt())
    }

    /** Up next counts down mid-course to the next lecture, whose tap plays it at once; the course's last lecture (course 2's one, for a subscriber) ends on the course completed. */
    @Test
    fun anEndedLectureOpensTheNextThroughUpNextAndTheLastShowsTheCourseCompleted() {
        val player = player()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val upNext = open(VideoNextActivity::class.java, player)
        val shown = until { texts(upNext.findViewById(android.R.id.content)).takeIf { it.any { text -> text.startsWith("Next in") } } }
        assertTrue("$shown", Regex("\\[Block and file storage, Next in \\d seconds?, Rewatch]").matches("$shown"))
        // The next lecture's title and countdown stand in the dark view whose tap plays it at once.
        assertTrue(Regex("\\[Block and file storage, Next in \\d seconds?]").matches("${texts(upNext.findViewById(R.id.nextLectureView))}"))
        upNext.findViewById<View>(R.id.nextLectureView).performClick()
        assertTrue(upNext.isFinishing)
        until { call("GET", "api/v3/user-entities/course/1/", null, token)["session"]?.get("steps")?.firstOrNull { it["is_completed"].asBoolean() } }
        back(player, upNext)
        until { playing(player).takeIf { "lecture-2.mp4" in it } }
        assertEquals("Block and file storage", video(player).videoTitle)

        call("POST", "api/v1/mobile/subscription/google/", "{\"subscription_id\":\"com.galmenia.subscription.professional.79.no_trial\",\"token\":\"purchase-1\"}", token)
        val last = player(course("2", "Virtual Machines in Depth", "Choosing a machine size"), "Choosing a machine size")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val end = open(VideoNextActivity::class.java, last)
        assertEquals(listOf("Rewatch", "Congratulations! You completed the course.", "Rewatch"), texts(end.findViewById(android.R.id.content)))
    }

    @Test
    fun aTextRowShowsItsTextWithTheCourseReadBackFromTheCache() {
        course()
        // A new start of the app finds the course in the disk cache, not in memory.
        until { NetworkService.instance.diskCache.get("userEntityDetail-course-1") }
        NetworkService.instance.memoryCache.evictAll()
        val course = course()
        tap(course.findViewById(R.id.courseList), "Storage glossary")
        val page = open(TextPageActivity::class.java, course)
        val props = until { page.componentExtras.takeIf { !it.getBoolean("loading") } }
        assertEquals("<h2>Glossary</h2><p>Bucket: a container of objects.</p>", props.getString("html"))
    }

    @Test
    fun aCourseReportReachesTheServerWithWhatTheUserChose() {
        val course = course()
        course.findViewById<android.view.View>(R.id.courseReportIssueButton).performClick()
        val issues = open(FeedbackIssueActivity::class.java, course)
        tap(until { issues.findViewById<RecyclerView>(R.id.feedbackIssueItemRecycler).takeIf { it.childCount > 0 } }, "Video or audio problem")
        val comment = open(FeedbackIssueCommentActivity::class.java, issues)
        comment.findViewById<EditText>(R.id.feedbackIssueCommentText).setText("The sound stops")
        comment.findViewById<android.view.View>(R.id.feedbackIssueCommentSubmit).performClick()
        back(issues, comment)
        back(course, issues)
        // Leaving the course screen schedules the sync of what it saved.
        screens.first { it.get() === course }.pause()
        val report = until { call("GET", "api/v3/userinteractions/course/1/", null, token)["report"].takeIf { !it.isNull } }
        assertEquals("The sound stops", report["comment"].asText())
        assertEquals(1, report["report_category"].asInt())
    }
}
