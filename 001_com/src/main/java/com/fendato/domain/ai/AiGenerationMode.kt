package com.fendato.domain.ai

/** Where chat replies are generated: the on-device model or an external provider. */
enum class AiGenerationMode {
    LOCAL,
    EXTERNAL,
}
