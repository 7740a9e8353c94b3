/*
 * Function object that forwards a task index and new text to the view model's task edit.
 */
package com.fendato.presentation

import com.fendato.presentation.voice.VoiceTaskViewModel

internal class EditTaskHandler(
    private val viewModel: VoiceTaskViewModel,
) : (Int, String) -> Unit {
    override fun invoke(index: Int, text: String) {
        viewModel.editTask(index, text)
    }
}
