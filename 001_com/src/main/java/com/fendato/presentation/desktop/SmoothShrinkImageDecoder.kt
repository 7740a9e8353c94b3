/*
 * Decodes an encoded image with Skia into a bitmap sized for a Coil request. The factory creates
 * one decoder per fetched source, carrying that request's options. `decode` reads every byte from
 * the source and decodes them into a Skia image. It then draws the whole image into a newly
 * allocated N32 bitmap at the computed size, using linear filtering blended across mipmap levels.
 * The source image is closed afterwards, and the result is marked as sampled when the output is
 * smaller in either dimension.
 */
package com.fendato.presentation.desktop

import coil3.ImageLoader
import coil3.asImage
import coil3.decode.DecodeResult
import coil3.decode.DecodeUtils
import coil3.decode.Decoder
import coil3.decode.ImageSource
import coil3.fetch.SourceFetchResult
import coil3.request.Options
import coil3.request.maxBitmapSize
import coil3.size.Precision
import org.jetbrains.skia.Bitmap
import org.jetbrains.skia.Canvas
import org.jetbrains.skia.Image
import org.jetbrains.skia.Rect

/**
 * Decodes images with Skia and downscales them using linear filtering blended
 * across mipmap levels.
 */
class SmoothShrinkImageDecoder(
    private val source: ImageSource,
    private val options: Options,
) : Decoder {

    override suspend fun decode(): DecodeResult {
        val bytes = source.source().use { it.readByteArray() }
        val image = Image.makeFromEncoded(bytes)
        try {
            val bitmap = shrunkBitmapOf(image)
            bitmap.setImmutable()
            return DecodeResult(
                image = bitmap.asImage(),
                isSampled = bitmap.width < image.width ||
                    bitmap.height < image.height,
            )
        } finally {
            // The decoded source image is closed whether drawing succeeds or throws, because the
            // returned bitmap owns its own pixels.
            image.close()
        }
    }

    private fun shrunkBitmapOf(image: Image): Bitmap {
        val dstSize = DecodeUtils.computeDstSize(
            srcWidth = image.width,
            srcHeight = image.height,
            targetSize = options.size,
            scale = options.scale,
            maxSize = options.maxBitmapSize,
        )
        // With INEXACT precision the multiplier is capped at 1.0, so the image only shrinks; any
        // other precision keeps the computed value, even above 1.0.
        val multiplier = DecodeUtils.computeSizeMultiplier(
            srcWidth = image.width,
            srcHeight = image.height,
            dstWidth = dstSize.first,
            dstHeight = dstSize.second,
            scale = options.scale,
            maxSize = options.maxBitmapSize,
        ).let { if (options.precision == Precision.INEXACT) it.coerceAtMost(1.0) else it }
        // Truncates toward zero, so a multiplier of 0.25 on a 4000x3000 source gives a 1000x750
        // bitmap.
        val dstWidth = (multiplier * image.width).toInt()
        val dstHeight = (multiplier * image.height).toInt()
        val bitmap = Bitmap().apply { allocN32Pixels(dstWidth, dstHeight) }
        val canvas = Canvas(bitmap)
        try {
            canvas.drawImageRect(
                image,
                Rect.makeXYWH(0f, 0f, image.width.toFloat(), image.height.toFloat()),
                Rect.makeXYWH(0f, 0f, dstWidth.toFloat(), dstHeight.toFloat()),
                BlendedShrinking,
                null,
                false,
            )
        } finally {
            canvas.close()
        }
        return bitmap
    }

    class Factory : Decoder.Factory {
        override fun create(
            result: SourceFetchResult,
            options: Options,
            imageLoader: ImageLoader,
        ): Decoder = SmoothShrinkImageDecoder(result.source, options)
    }
}
