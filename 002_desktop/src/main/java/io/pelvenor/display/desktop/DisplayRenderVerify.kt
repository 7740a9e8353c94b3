package io.pelvenor.display.desktop

import io.pelvenor.host.desktop.appDir
import io.pelvenor.host.desktop.compose.RenderVerifyReporter
import io.pelvenor.host.desktop.compose.RenderVerifyResult
import java.io.File
import kotlin.system.exitProcess
import kotlinx.serialization.json.Json

/** The verify result of the last `--verify` run. */
val renderVerifyResultFile: File = File(appDir, "display-verify-result.json")

/** Prints the verify result as one JSON line and keeps it in [renderVerifyResultFile]. */
val renderVerifyReporter = RenderVerifyReporter { result ->
    val json = Json.encodeToString(RenderVerifyResult.serializer(), result)
    println("render-verify: $json")
    runCatching { atomicWriteText(renderVerifyResultFile, json + "\n") }
}

/** The check passed: shut the engine down and exit with 0. */
fun renderVerifyOnDone() {
    cefDispose()
    exitProcess(0)
}

/** The check failed: shut the engine down and exit with 1. */
fun renderVerifyOnFail() {
    cefDispose()
    exitProcess(1)
}
