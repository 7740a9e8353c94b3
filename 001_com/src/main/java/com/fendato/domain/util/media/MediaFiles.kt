package com.fendato.domain.util.media

import io.ktor.http.Url

private val imageExtensions = setOf("png", "jpg", "jpeg", "gif", "webp", "bmp", "heic", "heif", "svg")

/** [extension] is lower case and without its dot. */
fun isImageExtension(extension: String): Boolean = extension in imageExtensions

private val mimeTypesByExtension = mapOf(
    "png" to "image/png", "jpg" to "image/jpeg", "jpeg" to "image/jpeg", "gif" to "image/gif",
    "webp" to "image/webp", "bmp" to "image/bmp", "heic" to "image/heic", "heif" to "image/heif",
    "svg" to "image/svg+xml", "pdf" to "application/pdf", "txt" to "text/plain", "md" to "text/markdown",
    "csv" to "text/csv", "json" to "application/json", "html" to "text/html", "zip" to "application/zip",
    "mp3" to "audio/mpeg", "m4a" to "audio/mp4", "wav" to "audio/wav", "ogg" to "audio/ogg",
    "mp4" to "video/mp4", "mov" to "video/quicktime", "webm" to "video/webm",
    "doc" to "application/msword",
    "docx" to "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
    "xls" to "application/vnd.ms-excel",
    "xlsx" to "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
    "ppt" to "application/vnd.ms-powerpoint",
    "pptx" to "application/vnd.openxmlformats-officedocument.presentationml.presentation",
)

/** Null for an extension (lower case, without its dot) of no known type. */
fun mimeTypeForExtension(extension: String): String? = mimeTypesByExtension[extension]

/** The last part of a stored media path, whichever separator it uses: "a/b\\c.png" gives "c.png". */
fun mediaFileNameOnly(path: String): String = path.substringAfterLast('/').substringAfterLast('\\')

/** The trimmed text when it is a whole http or https address with a host, otherwise null. */
fun webImageAddressOrNull(text: String): String? {
    val address = text.trim()
    if (!address.startsWith("http://", ignoreCase = true) && !address.startsWith("https://", ignoreCase = true)) {
        return null
    }
    if (address.any(Char::isWhitespace)) return null
    return address.takeIf { runCatching { Url(it).host.isNotEmpty() }.getOrDefault(false) }
}
