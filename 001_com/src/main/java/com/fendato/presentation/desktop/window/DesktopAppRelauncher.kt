package com.fendato.presentation.desktop.window

/** Starts a new copy of this program with the same command line, for a restart. */
object DesktopAppRelauncher {
    fun startNewInstance() {
        val info = ProcessHandle.current().info()
        val command = info.command().orElse(null) ?: return
        val arguments = info.arguments().orElse(emptyArray())
        runCatching { ProcessBuilder(listOf(command) + arguments).inheritIO().start() }
            .onFailure(Throwable::printStackTrace)
    }
}
