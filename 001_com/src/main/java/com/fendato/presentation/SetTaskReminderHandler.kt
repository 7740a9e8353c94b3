/*
 * Function object that forwards a task index and a reminder time, or null, to the view model.
 */
package com.fendato.presentation

import com.fendato.presentation.voice.VoiceTaskViewModel

internal class SetTaskReminderHandler(
    private val viewModel: VoiceTaskViewModel,
) : (Int, Long?) -> Unit {
    override fun invoke(index: Int, reminderMillis: Long?) {
        viewModel.setTaskReminder(index, reminderMillis)
    }
}
