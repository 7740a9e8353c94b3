package com.fendato.domain.util.media

import androidx.compose.ui.unit.IntSize
import java.awt.Image
import java.awt.Toolkit
import java.awt.datatransfer.DataFlavor
import java.awt.datatransfer.Transferable
import java.awt.datatransfer.UnsupportedFlavorException
import java.io.File
import javax.imageio.ImageIO

/** Width and height of the picture at [absolutePath], read from its header; zero when unreadable. */
fun readImagePixelSize(absolutePath: String): IntSize {
    val input = ImageIO.createImageInputStream(File(absolutePath)) ?: return IntSize.Zero
    return input.use {
        val reader = ImageIO.getImageReaders(input).asSequence().firstOrNull() ?: return IntSize.Zero
        try {
            reader.input = input
            IntSize(reader.getWidth(0), reader.getHeight(0))
        } catch (_: Exception) {
            IntSize.Zero
        } finally {
            reader.dispose()
        }
    }
}

/** Puts pictures on the system clipboard. */
object ImageClipboard {
    /** False when the file is no readable picture or the clipboard is unavailable. */
    fun copyImageToClipboard(absolutePath: String): Boolean = try {
        val image = ImageIO.read(File(absolutePath)) ?: return false
        Toolkit.getDefaultToolkit().systemClipboard.setContents(ImageSelection(image), null)
        true
    } catch (_: Exception) {
        false
    }

    private class ImageSelection(private val image: Image) : Transferable {
        override fun getTransferDataFlavors(): Array<DataFlavor> = arrayOf(DataFlavor.imageFlavor)

        override fun isDataFlavorSupported(flavor: DataFlavor): Boolean = flavor == DataFlavor.imageFlavor

        override fun getTransferData(flavor: DataFlavor): Any =
            if (flavor == DataFlavor.imageFlavor) image else throw UnsupportedFlavorException(flavor)
    }
}

/** Saves copies of pictures into the user's Downloads folder. */
class ImageDownloader(
    private val downloadsDirectory: File = File(System.getProperty("user.home"), "Downloads"),
) {
    /** Copies the picture as [fileName], numbering the name when it is taken; false on failure. */
    fun downloadImage(absolutePath: String, fileName: String): Boolean = try {
        downloadsDirectory.mkdirs()
        val base = fileName.substringBeforeLast('.')
        val extension = fileName.substringAfterLast('.', "").let { if (it.isEmpty()) "" else ".$it" }
        val target = generateSequence(1) { it + 1 }
            .map { number -> File(downloadsDirectory, if (number == 1) fileName else "$base ($number)$extension") }
            .first { !it.exists() }
        File(absolutePath).copyTo(target)
        true
    } catch (_: Exception) {
        false
    }
}
