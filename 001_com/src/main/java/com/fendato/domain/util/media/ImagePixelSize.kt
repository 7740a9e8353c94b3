package com.fendato.domain.util.media

import androidx.compose.ui.unit.IntSize
import java.io.File
import javax.imageio.ImageIO

/** The pixel size of the image file at [absolutePath], read from its header; zero when unreadable. */
fun readImagePixelSize(absolutePath: String): IntSize = runCatching {
    ImageIO.createImageInputStream(File(absolutePath)).use { input ->
        val reader = ImageIO.getImageReaders(input).next()
        try {
            reader.input = input
            IntSize(reader.getWidth(0), reader.getHeight(0))
        } finally {
            reader.dispose()
        }
    }
}.getOrDefault(IntSize.Zero)
