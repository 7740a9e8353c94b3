package com.fendato.domain.cloud.sync

/**
 * How many media files this pass moved, and the transfer running right now.
 * [filesSent]/[filesReceived] count the files already sent/received,
 * [filesToSend]/[filesToReceive] the ones still to go.
 * [filesWaitingForUpload]: how many uploads are waiting in line.
 */
data class CloudMediaPassDetails(
    val filesSent: Int = 0,
    val filesToSend: Int = 0,
    val filesReceived: Int = 0,
    val filesToReceive: Int = 0,
    val filesWaitingForUpload: Int = 0,
    val fileInTransfer: CloudMediaFileInTransfer? = null,
)
