package com.fendato.core.desktop

import java.io.File

/**
 * Where the desktop app keeps its files. The `fendato.dataDir` system property moves the whole
 * directory elsewhere (tests use a temporary one); otherwise it is `.fendato` in the user's home.
 */
object DesktopAppStorage {
    val fendatoDirectory: File
        get() = System.getProperty("fendato.dataDir")?.let(::File)
            ?: File(System.getProperty("user.home"), ".fendato")

    /** Pictures and attachments of notes, stored under their generated file names. */
    val mediaDirectory: File
        get() = File(fendatoDirectory, "media").also(File::mkdirs)
}
