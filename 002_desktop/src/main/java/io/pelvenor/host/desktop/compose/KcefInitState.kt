package io.pelvenor.host.desktop.compose

/** Start-up state of the embedded browser engine. */
sealed interface KcefInitState {
    data object Initializing : KcefInitState

    /** The engine bundle is being downloaded; [progress] in percent. */
    data class Downloading(val progress: Float) : KcefInitState

    data object Ready : KcefInitState

    data class Failed(val message: String) : KcefInitState
}
