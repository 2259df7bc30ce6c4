/*
 * Lists quality labels as single-choice rows and checks the row whose index matches the stored
 * video-quality preference. getView reuses a recycled row when one is given and otherwise inflates
 * the platform single-choice layout. Either way it sets the label and the checked state, so a
 * reused row never keeps a stale check mark.
 */
package app.quality

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckedTextView
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper

class QualityAdapter(ctx: Context, items: List<String>) :
    ArrayAdapter<String>(ctx, android.R.layout.simple_list_item_single_choice, items) {
    private val adapterContext: Context
    private val qualities: List<String>

    init {
        adapterContext = ctx
        qualities = items
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertViewLocal = convertView
        val view: CheckedTextView
        if (null == convertViewLocal) {
            convertViewLocal = LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_single_choice, parent, false)
            view = convertViewLocal as CheckedTextView
        } else view = convertViewLocal as CheckedTextView
        view.setText(qualities[position])
        // Because the stored preference is compared with the row index, it must be a position in
        // items. For example, a stored value of 2 checks the third label.
        view.setChecked(position == PreferencesHelper.videoQuality)
        return convertViewLocal!!
    }
}
