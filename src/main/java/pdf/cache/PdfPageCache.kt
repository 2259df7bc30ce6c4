package pdf.cache

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.util.SparseArray
import app.dialogs.SizeUnit
import com.galmenia.cloudacademyapp.logging.Logger

class PdfPageCache(
    private val renderer: PdfRenderer,
    private val bitmapConfig: Bitmap.Config,
    private val densityDpi: Int
) {
    /**
     * Per-page limit, compared against allocationByteCount.
     */
    private val maxBitmapBytes = (100 * SizeUnit.MEGABYTE.bytesPerUnit).toLong()
    val bitmapCache = SparseArray<Bitmap>()

    // The index variable tracks in what window state the cache is in.  When paging back or forth,
    // the variable is used to track what range of pages is loaded.
    private var currentIndex = 0

    init {
        val preloadRange = 0 until
                if (renderer.pageCount < 5) renderer.pageCount
                else 5
        for (i in preloadRange) {
            val bitmap: Bitmap = renderPage(i)
            bitmapCache.append(i, bitmap)
        }
    }

    /**
     * Creates a preload range of two pages on either side of the current page, so that
     * these pages can be loaded from the cache when the view scrolls.
     */
    fun computeRange(currentIndex: Int, isMovingBackwards: Boolean = true): IntProgression {
        return if (isMovingBackwards) currentIndex - 2..currentIndex + 2
        else currentIndex + 2 downTo currentIndex - 2
    }

    /**
     * A miss renders the page without storing it in the cache.
     */
    fun getOrRenderPage(index: Int): Bitmap = bitmapCache.get(index) ?: renderPage(index)

    fun updateWindow(newLimitIndex: Int) {
        val newRange = computeRange(newLimitIndex)
        evictOutside(newRange)

        for (i in newRange) {

            // The current page itself is not preloaded.
            if (i == newLimitIndex) continue

            // Skips indices below zero or past the last page, and pages already cached.
            if (i in 0 until renderer.pageCount && bitmapCache.indexOfKey(i) < 0) {
                bitmapCache.append(i, renderPage(i))
            }
        }
        // Updated only after eviction, because evictOutside derives the old range from the
        // previous value.
        currentIndex = newLimitIndex
    }

    fun renderPage(pageIndex: Int): Bitmap {
        Logger.log("Loading page at index $pageIndex")

        val page = renderer.openPage(pageIndex)
        return try {
            // Integer division truncates before the 0.4 factor, so 440 dpi and 612 points give 3740,
            // then 1496 pixels.
            var bitmap = createBlankBitmap(
                width = scaleForDensity(page.width),
                height = scaleForDensity(page.height)
            )
            if (bitmap.allocationByteCount > maxBitmapBytes) {
                // Scale targets half the budget but shrinks both width and height, so bytes fall by
                // its square: a 200 MB bitmap gives 0.25, about a sixteenth of the bytes.
                val scale = (0.5f * maxBitmapBytes) / bitmap.allocationByteCount
                bitmap = Bitmap.createScaledBitmap(
                    bitmap,
                    (scale * scaleForDensity(page.width)).toInt(),
                    (scale * scaleForDensity(page.height)).toInt(),
                    true
                )
            }
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
            bitmap
        } finally {
            // PdfRenderer allows only one open page at a time, so it is closed before the next
            // openPage.
            page.close()
        }
    }

    fun createBlankBitmap(width: Int, height: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, bitmapConfig)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        canvas.drawBitmap(bitmap, 0f, 0f, null)
        return bitmap
    }

    fun evictOutside(newRange: IntProgression) {
        val old = computeRange(currentIndex)

        // Pages of the previous range that are not part of the new range.
        val diff = mutableListOf<Int>().apply {
            addAll(old.filter { it !in newRange })
        }

        // Remove object
        for (i in diff) {
            bitmapCache[i]?.let { bitmapCache.remove(i) }
        }
    }

    /**
     * Corrects bitmap size for device density differences. PDF pages have 72 dpi as default.
     */
    fun scaleForDensity(sizeInPoints: Int, scaleFactor: Float = 0.4f): Int =
        ((densityDpi * sizeInPoints / BASE_DENSITY_DPI) * scaleFactor).toInt()

    companion object {
        private const val BASE_DENSITY_DPI = 72
    }
}
