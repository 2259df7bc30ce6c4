/*
 * Shows a bottom sheet that offers discard, continue and submit options, plus resume for exams,
 * for the entity whose type and id newInstance stores in the arguments. onCreateView reads those
 * arguments and fills the placeholders in the layout's texts. It wires each option to
 * actionListener with the (id, type) pair and an action code from 0 to 3. For exams it also starts
 * a one-second interval that lowers remainingSeconds through tick and rewrites the description
 * through updateDescription. onDestroy disposes that interval.
 */
package discard

import android.app.Dialog
import android.os.Bundle
import android.text.Html
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.config.NetworkMonitor
import app.util.RxSchedulers
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.networking.response.v3.CompoundID
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class DiscardDialog : BottomSheetDialogFragment() {

    /**
     * Assigned in onCreateView; updateDescription writes to it, so calling that method earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var dialogDescription: TextView
    /**
     * Stays null for non-exams; kept so onDestroy can stop the countdown.
     */
    private var countdownSubscription: Disposable? = null

    // Long, since the countdown keeps decrementing and may go below zero
    var remainingSeconds = 0L
        private set

    /**
     * Receives (entityId, entityType) and a code: 0 discard, 1 continue, 2 submit, 3 resume; while
     * null, taps do nothing.
     */
    private var actionListener: ((compoundId: Pair<String, String>, action: Int) -> Unit)? = null

    fun setActionListener(listener: ((compoundId: Pair<String, String>, action: Int) -> Unit)?) {
        actionListener = listener
    }

    override fun getTheme(): Int = R.style.BottomSheetDialogTheme

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), getTheme())
    }

    companion object {
        /**
         * The keys, including the upper-case "ENTITY_ID", must match those read in onCreateView;
         * the type is capitalized here, so "exam" is stored as "Exam".
         */
        fun newInstance(entity: CompoundID, isExam: Boolean, remainingSeconds: Int): DiscardDialog {
            val bottomSheet = DiscardDialog()
            val bundle = Bundle()
            bundle.putString("entity_type", entity.entityType?.capitalize())
            bundle.putString("ENTITY_ID", entity.entityId)
            bundle.putBoolean("is_exam", isExam)
            bundle.putInt("remaining_seconds", remainingSeconds)
            bottomSheet.arguments = bundle
            return bottomSheet
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val v = inflater.inflate(R.layout.bottom_sheet_discard, container, false)
        // Throws if the fragment was created without arguments, as newInstance always sets them.
        val args = arguments!!
        // A missing or null type falls back to "", so the format calls below never receive null
        // from here.
        val entityType = args.getString("entity_type", "")
        val entityId = args.getString("ENTITY_ID", "")
        // A missing flag is treated as an exam.
        val isExam = args.getBoolean("is_exam", true)
        val dialogTitle = v.findViewById<TextView>(R.id.dialog_title)
        dialogDescription = v.findViewById(R.id.dialog_descr)
        val discardDescription = v.findViewById<TextView>(R.id.discard_description)
        val continueDescription = v.findViewById<TextView>(R.id.continue_description)
        val submitDescription = v.findViewById<TextView>(R.id.submit_description)
        val discardContainer = v.findViewById<LinearLayout>(R.id.discard_container)
        val continueContainer = v.findViewById<LinearLayout>(R.id.continue_container)
        val submitContainer = v.findViewById<LinearLayout>(R.id.submit_container)
        val resumeContainer = v.findViewById<LinearLayout>(R.id.resume_container)

        // The layout text serves as the format string, and the entity type fills its placeholder.
        dialogTitle.text = String.format(dialogTitle.text.toString(), entityType?.capitalize())

        remainingSeconds = args.getInt("remaining_seconds").toLong()

        if (isExam) {
            updateDescription()
            // The first emission comes after one second, and each one ticks before refreshing. For
            // example, starting at 3 the text shows 00:02, then 00:01. At 0 the refresh stops,
            // while the interval keeps ticking until it is disposed.
            countdownSubscription = Observable.interval(1, TimeUnit.SECONDS)
                .compose(RxSchedulers.applySchedulers())
                .subscribe {
                    tick()
                    if (remainingSeconds > 0) {
                        updateDescription()
                    }
                }
        } else {
            dialogDescription.text = getString(R.string.quiz_discard_msg)
        }

        discardDescription.text = String.format(discardDescription.text.toString(), entityType?.capitalize())
        // Non-exam sessions show the word "Session" instead of the entity type.
        continueDescription.text = String.format(continueDescription.text.toString(),
            if (isExam) entityType?.capitalize() else "Session")
        submitDescription.text = String.format(submitDescription.text.toString(), entityType?.capitalize())

        val actionData = entityId to entityType
        if (isExam) {
            resumeContainer.setOnClickListener { actionListener?.invoke(actionData, 3) }
        } else {
            resumeContainer.visibility = View.GONE
        }
        // Connectivity is read only once, when the view is built, and a disabled container does
        // not deliver the click set below.
        if(!NetworkMonitor.connected){
            submitContainer.isEnabled = false
            submitContainer.alpha = 0.4f
        }
        discardContainer.setOnClickListener { actionListener?.invoke(actionData, 0) }
        continueContainer.setOnClickListener { actionListener?.invoke(actionData, 1) }
        submitContainer.setOnClickListener { actionListener?.invoke(actionData, 2) }

        return v
    }

    override fun onDestroy() {
        // Without this, the interval would keep calling tick and writing to a destroyed view.
        countdownSubscription?.dispose()
        super.onDestroy()
    }

    fun updateDescription() {
        val descriptionStr = getString(R.string.discard_exam_description)
        // formatElapsedTime turns 125 seconds into "02:05", and the bold tags are rendered by
        // Html.fromHtml.
        val highlighted = "<b>${DateUtils.formatElapsedTime(remainingSeconds)}</b>"
        val dialogDescriptionString = String.format(descriptionStr, highlighted)
        dialogDescription.text = Html.fromHtml(dialogDescriptionString)
    }

    /**
     * Serializes the decrement on this instance.
     */
    @Synchronized
    fun tick() {
        remainingSeconds--
    }
}
