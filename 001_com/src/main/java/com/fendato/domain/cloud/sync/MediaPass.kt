package com.fendato.domain.cloud.sync

/**
 * What one pass over the pictures and files knows about the account being synced.
 */
internal class MediaPass(
    val sessionToken: String,
    val accountKey: ByteArray,
    val streamsBySpaceRef: MutableMap<Long, CloudStream>,
    /** Synced pictures and files, keyed by file name. */
    val mediaIdsByFileName: Map<String, String>,
    /** Titles of the note a picture or file appeared under, keyed by file name. */
    val noteTitlesByFileName: Map<String, String>,
    /** The picture and file names actually on disk. */
    val fileNamesOnDisk: Set<String>,
    /** Media ids the upload has already sent. */
    val committedMediaIds: MutableSet<String>
) {
    /** Set once the plan refuses uploads, so the rest of the sending is skipped. */
    var uploadsRefusedReason: CloudUploadsRefusedReason? = null

    /** Pictures and files too big for the plan to keep. */
    var tooLargeCount = 0

    /** Pictures and files that could not be sent. */
    var notSentCount = 0
    /** Pictures and files that could not be received. */
    var notReceivedCount = 0
    /** The most recent reason a picture or file could not be sent or received. */
    var lastProblem: CloudMediaProblem? = null

    /** How many pictures or files are still waiting for an upload. */
    var filesWaitingForUpload = 0
    /** How many bytes were sent by finished uploads. */
    var bytesOfFinishedUploads = 0L
    /** How many bytes were received by finished downloads. */
    var bytesOfFinishedDownloads = 0L
}
