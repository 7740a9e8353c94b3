/*
 * Wraps a suspend account operation for CloudAccountViewModel so failures reach the screen as an
 * errorMessage in _screenState rather than escaping to the caller.
 */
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
        // Cancellation is rethrown so the coroutine still stops and is not shown as an error; this
        // catch must come before the Exception one, which would otherwise catch it.
        throw cancellation
    } catch (error: Exception) {
        // The message is built from the failure, the current server address and the two task
        // flags.
        val message = cloudAccountErrorMessage(
            error = error,
            serverAddress = settingsManager.getCloudServerAddress(),
            isSignedIn = isSignedInTask,
            isPasswordChange = isPasswordChangeTask
        )
        _screenState.update { current -> current.copy(errorMessage = message) }
    } finally {
        // Runs after success, failure or cancellation, so isWorking never stays stuck at true.
        _screenState.update {
            it.copy(
                isWorking = false
            )
        }
    }
}
