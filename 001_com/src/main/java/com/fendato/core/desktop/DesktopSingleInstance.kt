package com.fendato.core.desktop

import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.nio.channels.FileChannel
import java.nio.channels.FileLock
import java.nio.channels.OverlappingFileLockException
import java.nio.file.StandardOpenOption
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * One running copy per data directory. The first launch holds a lock file in [directory] and
 * listens on a loopback port written beside it; a later launch finds the lock taken, connects to
 * that port to wake the running copy, and quits.
 */
internal class SingleInstanceOwnership(private val directory: File) {
    private val lockFile = File(directory, "instance.lock")
    private val portFile = File(directory, "instance.port")
    private var channel: FileChannel? = null
    private var lock: FileLock? = null
    private var server: ServerSocket? = null

    private val mutableShowWindowRequests =
        MutableSharedFlow<Unit>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /** One emission each time a later launch asked this copy to show its window. */
    val showWindowRequests: SharedFlow<Unit> = mutableShowWindowRequests.asSharedFlow()

    /** True when this launch now owns the directory; false when it woke the running copy instead. */
    fun claimOwnershipOrWakeRunningApp(): Boolean {
        directory.mkdirs()
        val openedChannel = FileChannel.open(lockFile.toPath(), StandardOpenOption.CREATE, StandardOpenOption.WRITE)
        val acquired = try {
            openedChannel.tryLock()
        } catch (_: OverlappingFileLockException) {
            // Held by this same process through another channel.
            null
        }
        if (acquired == null) {
            openedChannel.close()
            // With no answer from the holder (a lock left by a copy that is still shutting down),
            // this launch quits anyway rather than open the same data twice.
            wakeRunningApp()
            return false
        }
        channel = openedChannel
        lock = acquired
        val listening = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
        server = listening
        portFile.writeText(listening.localPort.toString())
        Thread({ acceptWakeRequests(listening) }, "Fendato single instance").apply { isDaemon = true }.start()
        return true
    }

    /** Stops listening and frees the lock, so a new process (a restart, an installer) can claim it. */
    fun releaseOwnership() {
        server?.close()
        server = null
        portFile.delete()
        lock?.release()
        lock = null
        channel?.close()
        channel = null
    }

    private fun acceptWakeRequests(listening: ServerSocket) {
        while (!listening.isClosed) {
            try {
                listening.accept().use { mutableShowWindowRequests.tryEmit(Unit) }
            } catch (_: IOException) {
                // Closed by releaseOwnership, or one failed connection; the loop condition decides.
            }
        }
    }

    private fun wakeRunningApp() {
        val port = runCatching { portFile.readText().trim().toInt() }.getOrNull() ?: return
        try {
            Socket(InetAddress.getLoopbackAddress(), port).use { }
        } catch (_: IOException) {
            // The running copy is gone or not listening yet; nothing to wake.
        }
    }
}

/** The single-instance guard of the app's own data directory. */
object DesktopSingleInstance {
    private val ownership by lazy { SingleInstanceOwnership(DesktopAppStorage.fendatoDirectory) }

    val showWindowRequests: SharedFlow<Unit> get() = ownership.showWindowRequests

    fun claimOwnershipOrWakeRunningApp(): Boolean = ownership.claimOwnershipOrWakeRunningApp()

    fun releaseOwnership() = ownership.releaseOwnership()
}
