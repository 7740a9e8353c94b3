package com.fendato.core.desktop

import java.io.File

/**
 * Where `powershell.exe` lives under the given Windows directory: it sits under `System32`,
 * not in the Windows directory itself.
 */
fun windowsPowerShellPathIn(windowsDirectory: File): String =
    windowsDirectory.resolve("System32/WindowsPowerShell/v1.0/powershell.exe").path
