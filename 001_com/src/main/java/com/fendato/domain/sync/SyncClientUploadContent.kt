/*
 * Streams an already encrypted temp file as an octet-stream request body and reports its length up
 * front.
 */
package com.fendato.domain.sync

import io.ktor.http.ContentType
import io.ktor.http.content.OutgoingContent
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.jvm.javaio.toByteReadChannel
import java.io.File
import java.io.FileInputStream

class SyncClientUploadContent(private val tempEncryptedFile: File) : 
    OutgoingContent.ReadChannelContent() {
    override val contentType: ContentType = ContentType.Application.OctetStream
    /**
     * The length is read once at construction, so the temp file must be fully written before this
     * object is created.
     */
    override val contentLength: Long = tempEncryptedFile.length()
    override fun readFrom(): ByteReadChannel = FileInputStream(tempEncryptedFile).toByteReadChannel()
}
