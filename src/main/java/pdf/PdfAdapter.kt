package pdf

import android.content.Context
import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import pdf.cache.PdfPageCache

/**
 * The pages of a PDF for a ViewPager2, each drawn into an image. Pages around the one shown are
 * kept rendered by PdfPageCache. release() closes the renderer; the caller closes the descriptor.
 */
class PdfAdapter(descriptor: ParcelFileDescriptor, context: Context) :
    RecyclerView.Adapter<PdfAdapter.PageViewHolder>() {

    class PageViewHolder(val page: ImageView) : RecyclerView.ViewHolder(page)

    private val renderer = PdfRenderer(descriptor)
    private val pageCache = PdfPageCache(renderer, Bitmap.Config.ARGB_8888, context.resources.displayMetrics.densityDpi)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
        val page = ImageView(parent.context)
        page.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        page.scaleType = ImageView.ScaleType.FIT_CENTER
        return PageViewHolder(page)
    }

    override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        holder.page.setImageBitmap(pageCache.getOrRenderPage(position))
        pageCache.updateWindow(position)
    }

    override fun getItemCount(): Int = renderer.pageCount

    fun release() {
        renderer.close()
    }
}
