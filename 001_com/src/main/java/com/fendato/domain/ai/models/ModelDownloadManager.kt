/*
 * Downloads model files over HTTP into a local directory and copies files the user picks into it,
 * reporting each step as a flow of ModelDownloadProgress values. A download writes into
 * "<name>.part" and renames it to the final name only after the body ends, so the presence of the
 * final file is what isInstalled treats as an installed model. Whatever is in the part file is
 * resumed later with a Range request. The download loop reads pauseRequests before each chunk, and
 * pause and cancel add to that set. Both flows run on Dispatchers.IO.
 */
package com.fendato.domain.ai.models

import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.request.header
import io.ktor.client.request.prepareGet
import io.ktor.client.statement.bodyAsChannel
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentLength
import io.ktor.http.isSuccess
import io.ktor.utils.io.readAvailable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

/**
 * Downloads model files into [modelsDirectory], resuming from the part already fetched (HTTP
 * Range), and copies model files the user picks. Models are fetched from [modelBaseUrl]/<file>;
 * the base URL comes from the `fendato.modelBaseUrl` system property.
 */
class ModelDownloadManager(
    private val modelsDirectory: File = localModelsDirectory,
    private val modelBaseUrl: String = System.getProperty("fendato.modelBaseUrl") ?: DEFAULT_MODEL_BASE_URL,
    private val httpClient: HttpClient = HttpClient(OkHttp),
) {
    /**
     * File names asked to stop. The download loop reads this set on an IO thread while pause or
     * cancel add to it, hence a concurrent set.
     */
    private val pauseRequests = ConcurrentHashMap.newKeySet<String>()

    fun modelFile(fileName: String): File = File(modelsDirectory, fileName)

    fun isInstalled(fileName: String): Boolean = modelFile(fileName).isFile

    /**
     * For "model.gguf" the part file is "model.gguf.part", in the same directory as the finished
     * model.
     */
    private fun partFile(fileName: String) = File(modelsDirectory, "$fileName.part")

    /** True when a paused or broken download left a part to resume from. */
    fun hasResumableDownload(fileName: String): Boolean = partFile(fileName).length() > 0

    /** Stops a running download of [fileName] at its next chunk; the flow then reports Paused. */
    fun pause(fileName: String) {
        pauseRequests += fileName
    }

    /** Drops what a download of [fileName] fetched so far. */
    fun cancel(fileName: String) {
        // Marks the file as stopped so a running loop breaks at its next chunk, then deletes the
        // part so the next download starts again at offset 0.
        pauseRequests += fileName
        partFile(fileName).delete()
    }

    fun download(fileName: String): Flow<ModelDownloadProgress> = flow {
        if (fileName.isBlank()) {
            emit(ModelDownloadProgress.Failed(ModelDownloadFailure.MISSING_FILE_NAME))
            return@flow
        }
        // Clears a request left by an earlier pause or cancel; without this a new download of the
        // same file would stop before its first chunk.
        pauseRequests -= fileName
        if (isInstalled(fileName)) {
            emit(ModelDownloadProgress.Completed)
            return@flow
        }
        modelsDirectory.mkdirs()
        val part = partFile(fileName)
        // length() is 0 when no part exists, so a fresh download sends no Range header.
        val offset = part.length()
        emit(ModelDownloadProgress.Downloading(0f))
        val outcome: ModelDownloadProgress = try {
            httpClient.prepareGet("${modelBaseUrl.trimEnd('/')}/$fileName") {
                // With 1048576 bytes already saved the header is "bytes=1048576-".
                if (offset > 0) header("Range", "bytes=$offset-")
            }.execute { response ->
                when {
                    // A 404 and any other non-2xx status end the flow as a Failed value, not an
                    // exception, and leave the part file as it was.
                    response.status == HttpStatusCode.NotFound -> ModelDownloadProgress.Failed(ModelDownloadFailure.UNKNOWN_MODEL)
                    !response.status.isSuccess() -> ModelDownloadProgress.Failed(ModelDownloadFailure.DOWNLOAD_FAILED)
                    else -> {
                        // A server that ignores Range sends the whole file again.
                        val resumed = response.status == HttpStatusCode.PartialContent
                        val start = if (resumed) offset else 0L
                        // On a 206 the Content-Length counts only the remaining bytes, so start is
                        // added back: 400 saved plus 600 sent gives a total of 1000. With no
                        // length and start 0 the total is -1, so no fractions are emitted and the
                        // completeness check is skipped.
                        val total = start + (response.contentLength() ?: -1L)
                        val channel = response.bodyAsChannel()
                        val buffer = ByteArray(64 * 1024)
                        var written = start
                        var paused = false
                        // Appends only on a 206; a 200 rewrites the part from byte 0.
                        FileOutputStream(part, resumed).use { out ->
                            while (true) {
                                // Checked before every read, so a pause takes effect between
                                // chunks and keeps every byte already written.
                                if (fileName in pauseRequests) {
                                    paused = true
                                    break
                                }
                                // readAvailable returns -1 once the body has ended.
                                val read = channel.readAvailable(buffer)
                                if (read < 0) break
                                out.write(buffer, 0, read)
                                written += read
                                if (total > 0) emit(ModelDownloadProgress.Downloading(written.toFloat() / total))
                            }
                        }
                        when {
                            paused -> ModelDownloadProgress.Paused
                            // Fewer bytes than the total keeps the part, so the next download call
                            // resumes from it.
                            total > 0 && written < total -> ModelDownloadProgress.Failed(ModelDownloadFailure.DID_NOT_COMPLETE)
                            // The rename happens only after the body ended and the byte count
                            // matched; if it fails the part stays in place.
                            !part.renameTo(modelFile(fileName)) -> ModelDownloadProgress.Failed(ModelDownloadFailure.FILE_NOT_USABLE)
                            else -> ModelDownloadProgress.Completed
                        }
                    }
                }
            }
        } catch (e: HttpRequestTimeoutException) {
            // Timeouts and I/O errors become Failed values and leave the part file for a later
            // resume; only I/O errors are logged.
            ModelDownloadProgress.Failed(ModelDownloadFailure.TIMED_OUT)
        } catch (e: IOException) {
            ModelDownloadLog.e("Download of $fileName stopped", e)
            ModelDownloadProgress.Failed(ModelDownloadFailure.STOPPED_UNEXPECTEDLY)
        }
        emit(outcome)
    }.flowOn(Dispatchers.IO)

    /** Copies a model file the user picked into the models directory, under its own name. */
    fun importModel(path: String): Flow<ModelDownloadProgress> = flow {
        val source = File(path)
        if (!source.isFile) {
            emit(ModelDownloadProgress.Failed(ModelDownloadFailure.FILE_NOT_USABLE))
            return@flow
        }
        modelsDirectory.mkdirs()
        // coerceAtLeast(1) keeps the fraction from dividing by zero; an empty source emits no
        // Downloading step and goes straight to Completed.
        val total = source.length().coerceAtLeast(1)
        var copied = 0L
        // Copies straight under the source's own name, with no part file, overwriting any model of
        // that name.
        source.inputStream().use { input ->
            FileOutputStream(modelFile(source.name)).use { out ->
                val buffer = ByteArray(256 * 1024)
                while (true) {
                    val read = input.read(buffer)
                    if (read < 0) break
                    out.write(buffer, 0, read)
                    copied += read
                    emit(ModelDownloadProgress.Downloading(copied.toFloat() / total))
                }
            }
        }
        emit(ModelDownloadProgress.Completed)
    }.flowOn(Dispatchers.IO)

    companion object {
        /** The local stand-in model host of `stubs/ai-server`. */
        const val DEFAULT_MODEL_BASE_URL = "http://127.0.0.1:8765/models"
    }
}
