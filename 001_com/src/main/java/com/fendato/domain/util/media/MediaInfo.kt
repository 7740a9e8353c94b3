package com.fendato.domain.util.media

/** A file saved into the app's media directory. */
data class MediaInfo(
    /** The generated name the file is stored under; notes refer to it by this name. */
    val localFileName: String,
    /** The name the file had before it was saved, or the stored name when it had none. */
    val originalName: String,
    val mimeType: String,
    /** The size as shown to the user, such as "12 KB". */
    val formattedSize: String,
    val sizeBytes: Long,
)
