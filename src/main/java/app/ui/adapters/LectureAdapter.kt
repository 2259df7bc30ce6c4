/*
 * Lists lectures as rows and marks the one whose order matches the selected order; setLectures
 * replaces both together and redraws every row.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import app.databinding.CaVideoOptionsListItemBinding
import app.ui.adapter.LectureViewHolder2

class LectureAdapter(private val lectureClickListener: LectureClickListener?) : RecyclerView.Adapter<LectureViewHolder2>() {

    interface LectureClickListener {
        fun onLectureClick(lecture: Entity)
    }

    private var selectedOrder: Int? = null

    private var lectures: ArrayList<Entity>? = null

    fun setLectures(lectures: ArrayList<Entity>?, selectedOrder: Int?) {
        this.lectures = lectures
        this.selectedOrder = selectedOrder
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LectureViewHolder2 {
        val binding = CaVideoOptionsListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // A listener must be passed to the constructor before any row is created, since it is
        // asserted non-null here.
        return LectureViewHolder2(binding, parent.context, lectureClickListener!!)
    }

    override fun onBindViewHolder(holder: LectureViewHolder2, position: Int) {
        lectures.let {
            val lecture = it!![position]
            val order = lecture.order
            // Every lecture needs a non-null order; with selectedOrder 3, only the lecture whose
            // order is 3 binds as selected, and a null selectedOrder selects none.
            holder.bind(lecture, order!! == selectedOrder)
        }
    }

    override fun getItemCount(): Int {
        return lectures?.size ?: 0
    }

}
