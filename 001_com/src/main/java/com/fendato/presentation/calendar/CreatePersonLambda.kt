package com.fendato.presentation.calendar

import com.fendato.domain.util.system.showNativeToast
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.calendar_could_not_create_person
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.compose.resources.getString

class CreatePersonLambda(
        private val onCreated: (String) -> Unit,
        private val viewModel: CalendarViewModel,
        private val name: String,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            // onCreated runs only after createPerson returns an id; an exception from either call, or
            // no id, lands in the catch below.
            onCreated(checkNotNull(viewModel.peopleRepository.createPerson(name)))
        } catch (e: Exception) {
            e.printStackTrace()
            // The failure is not rethrown; the caller only sees a toast.
            val message = getString(Res.string.calendar_could_not_create_person)
            showNativeToast(message)
        }
    }
}
