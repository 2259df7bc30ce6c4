package com.galmenia.cloudacademyapp

import android.os.Parcel
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import org.robolectric.RuntimeEnvironment
import app.databinding.RelativeRootBinding
import com.galmenia.cloudacademyapp.models.QuizResultArea
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
// The app class (GalmeNiaApplication) waits under src/unbuilt until its base is written.
@Config(application = android.app.Application::class)
class ResourcesTest {
    @Test
    fun layoutInflatesWithTheAppThemeAndBinds() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val root = LayoutInflater.from(context).inflate(R.layout.relative_root, null)
        assertEquals(root, RelativeRootBinding.bind(root).root)
    }

    @Test
    fun quizResultAreaSurvivesAParcel() {
        val area = QuizResultArea().apply {
            id = 4; name = "Networking"; isPassed = true; successScoreThreshold = 70; result = 80; score = 8
            totalAnswers = 10; correctAnswers = 8; skippedAnswers = 1; wrongAnswers = 1; scoredPoints = 16; maxPoints = 20
        }
        val parcel = Parcel.obtain()
        area.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val back = QuizResultArea.CREATOR.createFromParcel(parcel)
        assertEquals(listOf(4, 70, 80, 8, 10, 8, 1, 1, 16, 20), with(back) {
            listOf(id, successScoreThreshold, result, score, totalAnswers, correctAnswers, skippedAnswers, wrongAnswers, scoredPoints, maxPoints)
        })
        assertTrue(back.isPassed)
        assertEquals("Networking", back.name)
    }
}
