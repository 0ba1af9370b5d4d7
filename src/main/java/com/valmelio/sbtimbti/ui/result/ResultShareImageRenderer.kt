/*
 * Turns a result share spec into a PNG and opens the system share chooser for it. share moves to
 * the IO dispatcher, where renderToBitmap draws the image and the bitmap is written to a cache
 * subfolder under a name from ResultShareContract. The file is then exposed as a FileProvider URI
 * under the contract's authority. The send intent is built and started after withContext returns
 * to the caller's dispatcher.
 */
package com.valmelio.sbtimbti.ui.result

import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ResultShareImageRenderer {
    suspend fun share(context: Context, spec: ResultShareSpec) {
        val uri = withContext(Dispatchers.IO) {
            val bitmap = renderToBitmap(context, spec)
            // The name depends only on reportId and type, so sharing the same report again
            // overwrites the earlier file.
            val shareDir = File(context.cacheDir, "shared_results").also { it.mkdirs() }
            val file = File(shareDir, ResultShareContract.fileName(spec.reportId, spec.type))
            FileOutputStream(file).use { output ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)
            }
            // The PNG bytes are already on disk, so the pixel memory is freed before returning.
            bitmap.recycle()
            // getUriForFile throws if the cache path is not covered by that provider's
            // configuration.
            FileProvider.getUriForFile(
                context,
                ResultShareContract.authority(context.packageName),
                file
            )
        }
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "image/png"
            putExtra(Intent.EXTRA_STREAM, uri)
            // The read grant flag covers URIs in data and clipData, so setting clipData lets the
            // grant reach the receiving app through the chooser.
            clipData = ClipData.newUri(context.contentResolver, "result", uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(Intent.createChooser(intent, "分享测试结果"))
    }

    /**
     * Height is the measured content height, at least 1800 px. For example, 1523.7 becomes 1800
     * and 2400.4 becomes 2400.
     */
    fun renderToBitmap(context: Context, spec: ResultShareSpec, widthPx: Int = 1080): Bitmap {
        // A pass without a canvas yields the content height.
        val measured = SharePainter(context, null, widthPx, spec).draw().toInt().coerceAtLeast(1800)
        val bitmap = Bitmap.createBitmap(widthPx, measured, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawRect(
            0f,
            0f,
            widthPx.toFloat(),
            measured.toFloat(),
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                // The gradient runs from bgTopArgb at y=0 to bgBottomArgb at the bottom edge.
                shader = LinearGradient(
                    0f,
                    0f,
                    0f,
                    measured.toFloat(),
                    spec.bgTopArgb,
                    spec.bgBottomArgb,
                    Shader.TileMode.CLAMP
                )
            }
        )
        // This second pass needs a new painter on the real canvas, and it must run after the
        // background fill so the content is drawn over the gradient.
        SharePainter(context, canvas, widthPx, spec).draw()
        return bitmap
    }
}
