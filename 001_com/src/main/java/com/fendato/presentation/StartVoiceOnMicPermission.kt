/*
 * Starts voice listening once a pending microphone request is granted, clearing the pending flag
 * first so later calls don't restart it.
 */
package com.fendato.presentation

import androidx.compose.runtime.MutableState
import com.fendato.presentation.voice.VoiceTaskViewModel

internal suspend fun startVoiceOnMicPermission(
    hasMicPermission: Boolean,
    voiceTaskViewModel: VoiceTaskViewModel,
    isMicPermissionPending: MutableState<Boolean>,
) {
    if (isMicPermissionPending.value && hasMicPermission) {
        isMicPermissionPending.value = false
        voiceTaskViewModel.startListening()
    }
}
