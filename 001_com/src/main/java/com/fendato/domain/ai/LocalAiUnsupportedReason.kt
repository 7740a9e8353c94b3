package com.fendato.domain.ai

/** Why local AI cannot run on this device. */
sealed interface LocalAiUnsupportedReason {
    /** There is no native engine build for this processor. */
    data class NoBuildForProcessor(val processorName: String) : LocalAiUnsupportedReason

    /** The engine is not bundled for the running system. */
    data class EngineNotBundledForSystem(val operatingSystemName: String) : LocalAiUnsupportedReason

    /** The engine needs a 64-bit processor. */
    data class Needs64BitProcessor(val processorName: String) : LocalAiUnsupportedReason
}
