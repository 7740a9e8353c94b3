/*
 * Wraps person creation so the caller gets the returned string through a callback, while errors
 * are handled here.
 */
package com.fendato.presentation.shared.components

import com.fendato.domain.people.PeopleRepository
import com.fendato.domain.util.system.showNativeToast
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.components_people_create_failed
import java.util.concurrent.CancellationException
import org.jetbrains.compose.resources.getString

/** Creates a person and passes the result to [onCreated]; failures show a toast. */
internal suspend fun createPersonAndNotify(
    peopleRepository: PeopleRepository,
    name: String,
    onCreated: (String) -> Unit,
) {
    try {
        // An exception thrown by onCreated itself also lands in the catch branches below.
        onCreated(peopleRepository.createPerson(name))
    } catch (cancelled: CancellationException) {
        // Cancellation is rethrown so the calling coroutine still stops instead of being swallowed
        // as a failure.
        throw cancelled
    } catch (error: Exception) {
        error.printStackTrace()
        showNativeToast(getString(Res.string.components_people_create_failed))
    }
}
