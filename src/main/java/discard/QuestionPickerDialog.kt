package discard

import android.app.Activity
import android.util.SparseArray
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager
import app.content.actions.ItemClickListener
import app.pager.QuizPickerAdapter
import app.quiz.AnswerAction

/**
 * A dialog to jump to any question of the session: pages of twenty numbered questions.
 */
class QuestionPickerDialog(
    private val activity: Activity,
    totalCount: Int,
    answers: SparseArray<AnswerAction>,
    listener: ItemClickListener<QuizPickerAdapter.QuestionItem>
) {
    private val dialog: AlertDialog

    init {
        val pager = ViewPager(activity)
        val height = (260 * activity.resources.displayMetrics.density).toInt()
        pager.adapter = QuizPickerAdapter(activity, totalCount, answers, listener)
        // The pager gets a fixed height inside a frame; a pager measured by the dialog alone has none.
        val frame = FrameLayout(activity)
        frame.addView(pager, ViewGroup.LayoutParams.MATCH_PARENT, height)
        dialog = AlertDialog.Builder(activity).setView(frame).create()
    }

    fun showPicker() {
        if (!activity.isFinishing) dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }
}
