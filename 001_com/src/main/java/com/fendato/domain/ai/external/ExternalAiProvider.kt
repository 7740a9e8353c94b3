package com.fendato.domain.ai.external

/**
 * The external providers a chat can use. Stored configs are keyed by the constant's name.
 * OPENAI and CUSTOM speak OpenAI chat completions; CUSTOM has no built-in endpoint and takes its
 * base URL from the saved config.
 */
enum class ExternalAiProvider(
    val displayName: String,
    val defaultModel: String?,
    val defaultBaseUrl: String?,
) {
    OPENAI("OpenAI", "gpt-4o-mini", "https://api.openai.com/v1"),
    GEMINI("Gemini", "gemini-2.0-flash", "https://generativelanguage.googleapis.com/v1beta"),
    ANTHROPIC("Anthropic", "claude-3-5-haiku-latest", "https://api.anthropic.com/v1"),
    CUSTOM("Custom", null, null),
}
