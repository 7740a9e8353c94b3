// STAND-IN: in the full program the local model runtime (a native llama.cpp-style engine running a
// downloaded GGUF file) generates replies on the device; no such runtime is served here. This
// stand-in checks that the selected model file is there and answers from the prompt it is given:
// it quotes the note passages handed to it, or says it has none. It is a plain stand-in for the
// host, not the app's logic.
package com.fendato.domain.ai.models

import com.fendato.domain.ai.LocalAiUnsupportedReason
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.io.File

class LocalModelRuntime {
    /** Why this device cannot run local models, or null when it can. */
    val unsupportedReason: LocalAiUnsupportedReason? = run {
        val arch = System.getProperty("os.arch").orEmpty()
        when {
            arch in setOf("x86", "i386", "i686", "arm") -> LocalAiUnsupportedReason.Needs64BitProcessor(arch)
            arch !in setOf("amd64", "x86_64", "aarch64", "arm64") -> LocalAiUnsupportedReason.NoBuildForProcessor(arch)
            else -> null
        }
    }

    fun generate(modelFile: File, question: String, contextChunks: List<String>, maxOutputTokens: Int): Flow<String> = flow {
        check(modelFile.isFile) { "Model file ${modelFile.name} is missing" }
        val answer = if (contextChunks.isEmpty()) {
            "(${modelFile.name}) No note passages were given for: $question"
        } else {
            "(${modelFile.name}) From your notes:\n" + contextChunks.joinToString("\n") { "- " + it.replace('\n', ' ') }
        }
        answer.take(maxOutputTokens * 4).split(' ').forEachIndexed { i, word -> emit(if (i == 0) word else " $word") }
    }
}
