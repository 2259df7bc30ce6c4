/*
 * Builds each row in code as a bare TextView with no layout file, shows the entity's title and
 * passes the bound entity to onClicked. The list is fixed at construction and cannot be replaced.
 */
package app.question.adapter

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galmenia.cloudacademyapp.networking.response.v3.Entity

/**
 * The quizzes and exams a previewed question belongs to, by title; a tap opens the entity.
 */
class RelatedEntitiesAdapter(
    private val entities: List<Entity>,
    private val onClicked: (Entity) -> Unit
) : RecyclerView.Adapter<RelatedEntitiesAdapter.ViewHolder>() {

    class ViewHolder(val titleView: TextView) : RecyclerView.ViewHolder(titleView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val titleView = TextView(parent.context)
        /**
         * 12 dp in pixels; at density 2.0 that is 24 px on every side.
         */
        val padding = (12 * parent.resources.displayMetrics.density).toInt()
        titleView.setPadding(padding, padding, padding, padding)
        /**
         * Full width, so the whole row takes the tap.
         */
        titleView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return ViewHolder(titleView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entity = entities[position]
        holder.titleView.text = entity.title
        // Set again on every bind, so a recycled view reports the entity it now shows.
        holder.titleView.setOnClickListener { onClicked(entity) }
    }

    override fun getItemCount(): Int = entities.size
}
