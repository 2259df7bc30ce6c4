/*
 * Robolectric shadows that let PdfRenderer open real PDF files without a native renderer. When the
 * renderer is built, it counts the file's pages and reads the first page size from the raw bytes.
 * openPage builds a real Page object and gives its shadow that size, so width and height report
 * the file's size. Rendering and closing do nothing. Tests register both shadows through @Config.
 */
package com.galmenia.cloudacademyapp

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.io.FileInputStream

/**
 * On a device pdfium stands behind PdfRenderer; Robolectric has none. This one reads the pages of
 * the file (their number and the first MediaBox); nothing is drawn.
 */
@Implements(PdfRenderer::class)
class ShadowPdfRenderer {
    @RealObject
    lateinit var real: PdfRenderer
    private var size = 0 to 0
    private var pages = 0

    @Implementation
    fun __constructor__(input: ParcelFileDescriptor) {
        // ISO-8859-1 maps each byte to exactly one char, so binary content cannot break the regex
        // search.
        val pdf = FileInputStream(input.fileDescriptor).readBytes().toString(Charsets.ISO_8859_1)
        // The \b keeps "/Type /Pages" tree nodes out of the page count.
        pages = Regex("/Type\\s*/Page\\b").findAll(pdf).count()
        // Takes the first MediaBox that starts at 0 0; "[0 0 612 792]" gives 612 to 792, and a
        // file without one throws.
        size = Regex("/MediaBox\\s*\\[\\s*0 0 (\\d+) (\\d+)").find(pdf)!!.destructured.let { (w, h) -> w.toInt() to h.toInt() }
    }

    @Implementation
    fun getPageCount() = pages

    /**
     * The Page constructor is itself shadowed to do nothing, so the shadow's size is set right
     * after the page is built.
     */
    @Implementation
    fun openPage(index: Int): PdfRenderer.Page = ReflectionHelpers.callConstructor(PdfRenderer.Page::class.java,
        ClassParameter.from(PdfRenderer::class.java, real), ClassParameter.from(Int::class.javaPrimitiveType, index))
        .also { Shadow.extract<ShadowPdfPage>(it).size = size }

    @Implementation
    fun close() = Unit
}

@Implements(PdfRenderer.Page::class)
class ShadowPdfPage {
    /**
     * Width and height of the page, set by ShadowPdfRenderer.openPage.
     */
    var size = 0 to 0

    @Implementation
    fun __constructor__(renderer: PdfRenderer, index: Int) = Unit

    @Implementation
    fun getWidth() = size.first

    @Implementation
    fun getHeight() = size.second

    @Implementation
    fun render(bitmap: Bitmap, clip: Rect?, transform: Matrix?, mode: Int) = Unit

    @Implementation
    fun close() = Unit
}
