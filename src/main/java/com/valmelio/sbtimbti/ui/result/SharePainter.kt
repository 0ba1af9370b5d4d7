/*
 * Paints a tall result share image as a column of sections: cover, identity card, score bars,
 * timeline, summary and footer. A single vertical cursor, y, starts at the top margin, and each
 * section reads it and then moves it past what it painted, so the sections must run in the order
 * draw() calls them. When canvas is null, every paint call is skipped but wrapping and the y
 * arithmetic still run, so draw() still returns the full height. The shared paints are briefly
 * changed in size, alpha or boldness and then set back, so later sections see their defaults.
 */
package com.valmelio.sbtimbti.ui.result

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader

internal class SharePainter(
    private val context: Context,
    private val canvas: Canvas?,
    private val width: Int,
    private val spec: ResultShareSpec
) {
    private val margin = 48f
    /**
     * Top edge of the next section. Every draw method advances it, usually by the section height
     * plus a 28 or 20 gap.
     */
    private var y = margin
    /**
     * For a width of 1080 this is 984.
     */
    private val contentWidth = width - margin * 2
    private val cardRadius = 42f
    private val titlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.rgb(40, 35, 32)
        textSize = 44f
        isFakeBoldText = true
    }
    private val bodyPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.rgb(94, 84, 78)
        textSize = 30f
    }
    private val smallPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.rgb(120, 108, 101)
        textSize = 24f
    }
    private val whitePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textSize = 30f
    }
    private val accentPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = spec.accentArgb
        textSize = 28f
        isFakeBoldText = true
    }

    /**
     * The final y is the bottom of the footer, so adding margin gives an equal gap below it. This
     * value is the total image height.
     */
    fun draw(): Float {
        drawCover()
        drawIdentity()
        drawSpectrum()
        drawTimeline()
        drawSummary()
        drawFooter()
        return y + margin
    }

    private fun drawCover() {
        // The cover has a fixed height of 680, whatever the text or image size.
        val rect = RectF(margin, y, width - margin, y + 680f)
        drawShadow(rect)
        drawRoundRect(rect, spec.surfaceArgb, cardRadius)
        // The clip to the rounded card lets the square image and gradient keep the card's corners.
        // restore() ends the clip before the overlay text is drawn.
        canvas?.save()
        canvas?.clipPath(Path().apply { addRoundRect(rect, cardRadius, cardRadius, Path.Direction.CW) })
        drawCoverImage(rect)
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // The gradient barely tints the top, is clear at 52% and darkens to alpha 150 at the
            // bottom, where the white type and title text sit.
            shader = LinearGradient(
                rect.left,
                rect.top,
                rect.left,
                rect.bottom,
                intArrayOf(Color.argb(12, 0, 0, 0), Color.TRANSPARENT, Color.argb(150, 0, 0, 0)),
                floatArrayOf(0f, .52f, 1f),
                Shader.TileMode.CLAMP
            )
        }.also { canvas?.drawRect(rect, it) }
        canvas?.restore()

        drawPill(spec.reportLabel, rect.left + 32f, rect.top + 46f)
        drawText("Report #${spec.reportId}", rect.left + 32f, rect.top + 136f, whitePaint)
        // whitePaint is shared, so the dimmed alpha is set back to 255 right after the time text.
        whitePaint.alpha = 220
        drawText(spec.timeText, rect.left + 32f, rect.top + 184f, whitePaint)
        whitePaint.alpha = 255
        drawText(spec.coverBadge, rect.left + 32f, rect.bottom - 156f, accentPaint)
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            textSize = 62f
            isFakeBoldText = true
        }.also { drawText(spec.type, rect.left + 32f, rect.bottom - 84f, it) }
        drawText(spec.title, rect.left + 32f, rect.bottom - 32f, whitePaint)
        y = rect.bottom + 28f
    }

    private fun drawIdentity() {
        // The width 72 less than contentWidth matches the 36 inset on each side that drawCard
        // gives its content.
        val titleLines = wrap("${spec.title} · ${spec.type}", titlePaint, contentWidth - 72f)
        // A blank opening wraps to no lines and adds no height; otherwise it is shown
        // in curly quotes.
        val openingLines = wrap(spec.opening.takeIf { it.isNotBlank() }?.let { "“$it”" }.orEmpty(), accentPaint, contentWidth - 72f)
        val bodyLines = wrap(spec.description, bodyPaint, contentWidth - 72f)
        // Example with 2 title lines, no opening and 3 body lines: 72 + 108 + 0 + 120 + 44 = 344.
        val height = 72f + titleLines.size * 54f + openingLines.size * 42f + bodyLines.size * 40f + 44f
        drawCard(height) { left, top, _ ->
            drawText("你的结果卡", left, top, accentPaint)
            var rowY = top + 66f
            titleLines.forEach { drawText(it, left, rowY, titlePaint); rowY += 54f }
            openingLines.forEach { drawText(it, left, rowY + 8f, accentPaint); rowY += 42f }
            bodyLines.forEach { drawText(it, left, rowY + 10f, bodyPaint); rowY += 40f }
        }
    }

    private fun drawSpectrum() {
        // With no items, no card is drawn and y does not move.
        if (spec.scoreItems.isEmpty()) return
        // Three items give 96 + 228 + 26 = 350.
        val height = 96f + spec.scoreItems.size * 76f + 26f
        drawCard(height) { left, top, right ->
            drawText(spec.spectrumTitle, left, top, titlePaint.apply { textSize = 36f })
            titlePaint.textSize = 44f
            var rowY = top + 68f
            spec.scoreItems.forEachIndexed { index, item ->
                drawText("${index + 1}", left, rowY, accentPaint)
                drawText(item.label, left + 54f, rowY, bodyPaint)
                drawText("${item.percent}%", right - 92f, rowY, accentPaint)
                val bar = RectF(left + 54f, rowY + 20f, right, rowY + 34f)
                drawRoundRect(bar, Color.argb(130, 255, 255, 255), 999f)
                // The fill width follows the clamped percent. On a 500-wide bar, 130 fills all
                // 500, 40 fills 200 and -5 gives zero width. A radius of 999 rounds both ends
                // fully.
                drawRoundRect(RectF(bar.left, bar.top, bar.left + bar.width() * (item.percent.coerceIn(0, 100) / 100f), bar.bottom), spec.accentArgb, 999f)
                rowY += 76f
            }
        }
    }

    private fun drawTimeline() {
        // The width 48 less than contentWidth matches the 24 inset drawSectionTitle uses on each
        // side.
        val introLines = wrap(spec.timelineIntro, bodyPaint, contentWidth - 48f)
        drawSectionTitle(spec.timelineTitle, introLines)
        spec.timelineItems.forEach { event ->
            val bodyLines = wrap(event.content, bodyPaint, contentWidth - 132f)
            val titleLines = wrap(event.title, accentPaint, contentWidth - 132f)
            // Each item is at least 150 tall. One title line and one body line need only 56 + 38 +
            // 38 = 132, so they get 150.
            val height = maxOf(150f, 56f + titleLines.size * 38f + bodyLines.size * 38f)
            drawTimelineItem(event.number, titleLines, bodyLines, height)
        }
    }

    private fun drawSummary() {
        val lines = wrap(spec.summary, bodyPaint, contentWidth - 72f)
        // 82 + 48 covers the pill and the summary title. Each wrapped line adds 40.
        val height = 82f + 48f + lines.size * 40f
        drawCard(height) { left, top, _ ->
            drawPill("SUMMARY", left, top - 4f)
            titlePaint.textSize = 38f
            drawText(spec.summaryTitle, left, top + 74f, titlePaint)
            titlePaint.textSize = 44f
            var rowY = top + 126f
            lines.forEach { drawText(it, left, rowY, bodyPaint); rowY += 40f }
        }
    }

    private fun drawFooter() {
        // The footer box is a fixed 92 tall, whatever the number of wrapped lines.
        val rect = RectF(margin, y, width - margin, y + 92f)
        drawRoundRect(rect, Color.argb(115, 255, 255, 255), 32f)
        val lines = wrap(spec.footerText, smallPaint, contentWidth - 48f)
        var rowY = y + 38f
        lines.forEach { drawText(it, margin + 24f, rowY, smallPaint); rowY += 32f }
        // No gap is added here, because draw() adds the bottom margin.
        y = rect.bottom
    }

    /**
     * Draws a bare heading with no card. With no intro lines, y ends at y + 112.
     */
    private fun drawSectionTitle(title: String, introLines: List<String>) {
        drawText(title, margin + 24f, y + 42f, titlePaint.apply { textSize = 40f })
        titlePaint.textSize = 44f
        var rowY = y + 92f
        introLines.forEach { drawText(it, margin + 24f, rowY, bodyPaint); rowY += 38f }
        y = rowY + 20f
    }

    private fun drawTimelineItem(number: String, titleLines: List<String>, contentLines: List<String>, height: Float) {
        val left = margin + 26f
        val circleCenterY = y + 30f
        // A 44-by-44 rect with radius 22 draws a filled circle that holds the item number.
        drawRoundRect(RectF(left - 22f, circleCenterY - 22f, left + 22f, circleCenterY + 22f), spec.accentArgb, 22f)
        // whitePaint is shared, so the size and bold set for the number are undone right after it
        // is drawn.
        whitePaint.textSize = 20f
        whitePaint.isFakeBoldText = true
        drawText(number, left - 14f, circleCenterY + 9f, whitePaint)
        whitePaint.textSize = 30f
        whitePaint.isFakeBoldText = false
        // The item card starts 72 right of the margin, leaving a column for the number circle.
        val rect = RectF(margin + 72f, y, width - margin, y + height)
        drawRoundRect(rect, Color.argb(172, 255, 255, 255), 32f)
        var rowY = rect.top + 42f
        titleLines.forEach { drawText(it, rect.left + 28f, rowY, accentPaint); rowY += 38f }
        contentLines.forEach { drawText(it, rect.left + 28f, rowY + 6f, bodyPaint); rowY += 38f }
        y = rect.bottom + 20f
    }

    /**
     * drawContent gets the inner left, the first baseline and the inner right edge. These sit 36
     * in from each side and 48 below the card top.
     */
    private fun drawCard(height: Float, drawContent: (Float, Float, Float) -> Unit) {
        val rect = RectF(margin, y, width - margin, y + height)
        drawShadow(rect)
        drawRoundRect(rect, Color.argb(220, 255, 255, 255), cardRadius)
        drawContent(rect.left + 36f, rect.top + 48f, rect.right - 36f)
        y = rect.bottom + 28f
    }

    private fun drawCoverImage(rect: RectF) {
        // With no canvas, no bitmap is decoded, since nothing would be shown.
        if (canvas == null) return
        val bitmap = BitmapFactory.decodeResource(context.resources, spec.illustrationRes)
        // A resource that fails to decode gets a translucent panel with the type text centred
        // instead.
        if (bitmap == null) {
            drawFallbackCover(rect)
            return
        }
        // Center-crop the bitmap to the card's aspect ratio.
        val imageRatio = bitmap.width.toFloat() / bitmap.height
        val targetRatio = rect.width() / rect.height()
        // Example: a 984×680 card has a ratio of about 1.447. A 1000×1000 image has ratio 1, so
        // the else branch runs: source height 691, top 154, giving Rect(0, 154, 1000, 845).
        val source = if (imageRatio > targetRatio) {
            val sourceWidth = (bitmap.height * targetRatio).toInt()
            val left = (bitmap.width - sourceWidth) / 2
            Rect(left, 0, left + sourceWidth, bitmap.height)
        } else {
            val sourceHeight = (bitmap.width / targetRatio).toInt()
            val top = (bitmap.height - sourceHeight) / 2
            Rect(0, top, bitmap.width, top + sourceHeight)
        }
        canvas.drawBitmap(bitmap, source, rect, Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG))
        // The bitmap is decoded fresh on each call and not kept, so it is freed once drawn.
        bitmap.recycle()
    }

    private fun drawFallbackCover(rect: RectF) {
        drawRoundRect(rect, Color.argb(80, 255, 255, 255), cardRadius)
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = spec.accentArgb
            textSize = 80f
            isFakeBoldText = true
            textAlign = Paint.Align.CENTER
        }.also {
            drawText(spec.type, rect.centerX(), rect.centerY(), it)
            it.textAlign = Paint.Align.LEFT
        }
    }

    private fun drawPill(text: String, x: Float, baseline: Float) {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(220, 255, 255, 255) }
        // The text is measured with smallPaint at size 24, the same size accentPaint is set to
        // below. The 44 adds 22 padding on each side.
        val width = smallPaint.measureText(text) + 44f
        // The pill spans from 34 above to 14 below the text baseline.
        val rect = RectF(x, baseline - 34f, x + width, baseline + 14f)
        canvas?.drawRoundRect(rect, 999f, 999f, paint)
        drawText(text, x + 22f, baseline, accentPaint.apply { textSize = 24f })
        accentPaint.textSize = 28f
    }

    private fun drawShadow(rect: RectF) {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // The shadow is the accent colour at alpha 34, drawn 8 right and 12 down from the
            // card.
            color = Color.argb(34, Color.red(spec.accentArgb), Color.green(spec.accentArgb), Color.blue(spec.accentArgb))
        }
        canvas?.drawRoundRect(RectF(rect.left + 8f, rect.top + 12f, rect.right + 8f, rect.bottom + 12f), cardRadius, cardRadius, paint)
    }

    private fun drawRoundRect(rect: RectF, color: Int, radius: Float) {
        canvas?.drawRoundRect(rect, radius, radius, Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color })
    }

    private fun drawText(text: String, x: Float, baseline: Float, paint: Paint) {
        canvas?.drawText(text, x, baseline, paint)
    }

    // Breaks text character by character so text without spaces still wraps.
    private fun wrap(text: String, paint: Paint, maxWidth: Float): List<String> {
        // Blank text yields no lines, so callers add no height for it.
        if (text.isBlank()) return emptyList()
        val lines = mutableListOf<String>()
        var current = ""
        text.forEach { char ->
            val next = current + char
            // The isEmpty check puts a character wider than maxWidth alone on its own line, so no
            // line is ever empty.
            if (paint.measureText(next) <= maxWidth || current.isEmpty()) {
                current = next
            } else {
                lines += current
                current = char.toString()
            }
        }
        // A final piece that is only whitespace is dropped rather than drawn as a line.
        if (current.isNotBlank()) lines += current
        return lines
    }
}
