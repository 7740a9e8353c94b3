/*
 * Function object that tells the voice task view model to stop listening.
 */
package com.fendato.presentation

import com.fendato.presentation.voice.VoiceTaskViewModel

internal class StopListeningHandler(
    private val viewModel: VoiceTaskViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.stopListening()
    }
}
