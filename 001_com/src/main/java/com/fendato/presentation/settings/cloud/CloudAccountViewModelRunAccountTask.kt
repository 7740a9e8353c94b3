package com.fendato.presentation.settings.cloud

import java.util.concurrent.CancellationException

import kotlinx.coroutines.flow.update

// Runs an account task, turns failures into a screen message and always clears the running flag.
internal suspend fun CloudAccountViewModel.runAccountTask(
    isSignedInTask: Boolean,
    isPasswordChangeTask: Boolean,
    task: suspend () -> Unit
) {
    try {
        task()
    } catch (cancellation: CancellationException) {
        // Rethrown so coroutine cancellation propagates rather than becoming a screen message.
        throw cancellation
    } catch (error: Exception) {
        val message = cloudAccountErrorMessage(
            error = error,
            serverBaseUrl = settingsManager.getCloudServerAddress(),
            isSignedInTask = isSignedInTask,
            isPasswordChangeTask = isPasswordChangeTask
        )
        _screenState.update { current -> current.copy(message = message) }
    } finally {
        // Runs on success, failure and cancellation alike, so the running flag never stays set.
        _screenState.update {
            it.copy(
                isRunningAccountTask = false
            )
        }
    }
}
