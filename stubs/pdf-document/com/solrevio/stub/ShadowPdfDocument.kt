// STAND-IN: this is not the host's android.graphics.pdf.PdfDocument, which has no working
// implementation under Robolectric (its native document is never made). It is a Robolectric shadow,
// registered in src/test/resources/robolectric.properties, for the members PdfExport calls: each
// started page's canvas draws on a bitmap of the page's size, and writeTo writes, through PDFBox, a
// PDF with one page per finished page, at its PageInfo's size, showing that page's bitmap.
package com.solrevio.stub

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.pdf.PdfDocument
import java.awt.image.BufferedImage
import java.io.OutputStream
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

@Implements(PdfDocument::class)
class ShadowPdfDocument {
    private val finished = mutableListOf<Pair<PdfDocument.PageInfo, Bitmap>>()
    private var current: Bitmap? = null

    /** A page whose canvas draws on a white bitmap of the page's size. */
    @Implementation
    fun startPage(info: PdfDocument.PageInfo): PdfDocument.Page {
        // The platform PdfDocument throws IllegalStateException when a page is started before the
        // previous one is finished. This shadow never checks and just replaces the open bitmap.
        val bitmap = Bitmap.createBitmap(info.pageWidth, info.pageHeight, Bitmap.Config.ARGB_8888)
            .apply { eraseColor(Color.WHITE) }
        current = bitmap
        return ReflectionHelpers.callConstructor(
            PdfDocument.Page::class.java,
            ClassParameter.from(Canvas::class.java, Canvas(bitmap)),
            ClassParameter.from(PdfDocument.PageInfo::class.java, info),
        )
    }

    @Implementation
    fun finishPage(page: PdfDocument.Page) {
        // The platform throws for a page that is not the current one. Here any page is accepted
        // and paired with whatever bitmap is open.
        finished += page.info to checkNotNull(current) { "no page was started" }
        current = null
    }

    @Implementation
    fun writeTo(out: OutputStream) {
        PDDocument().use { doc ->
            for ((info, bitmap) in finished) {
                val page = PDPage(PDRectangle(info.pageWidth.toFloat(), info.pageHeight.toFloat()))
                doc.addPage(page)
                val pixels = IntArray(bitmap.width * bitmap.height)
                bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
                val image = BufferedImage(bitmap.width, bitmap.height, BufferedImage.TYPE_INT_RGB)
                image.setRGB(0, 0, bitmap.width, bitmap.height, pixels, 0, bitmap.width)
                PDPageContentStream(doc, page).use {
                    it.drawImage(LosslessFactory.createFromImage(doc, image), 0f, 0f, page.mediaBox.width, page.mediaBox.height)
                }
            }
            doc.save(out)
        }
    }
}
