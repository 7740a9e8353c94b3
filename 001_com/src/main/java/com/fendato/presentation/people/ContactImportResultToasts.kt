/*
 * Shows a finished contact import's result as a native toast, but only while no People screen is
 * in composition. Importer progress is combined with a shared open-screen count that People
 * screens raise and lower through CountPeopleScreenAsOpen.
 */
package com.fendato.presentation.people

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import com.fendato.domain.people.ContactImportProgress
import com.fendato.domain.people.ContactImporter
import com.fendato.domain.util.system.showNativeToast
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import org.koin.compose.koinInject

/** Number of People screens currently in composition. */
private val openPeopleScreenCount = MutableStateFlow(0)

/** Shows a native toast for a finished contact import while no People screen is open. */
@Composable
fun ContactImportResultToasts() {
    val importer = koinInject<ContactImporter>()

    LaunchedEffect(importer) {
        combine(
            importer.progress,
            openPeopleScreenCount,
        ) { progress, openCount ->
            progress is ContactImportProgress.Finished && openCount == 0
        }.collect { isWaitingWithoutPeopleScreen ->
            if (!isWaitingWithoutPeopleScreen) return@collect
            // A null result skips the toast, and the combined flow emits again whenever the
            // progress or the count changes.
            val finished = importer.takeFinishedResult() ?: return@collect
            showNativeToast(contactImportMessage(finished))
        }
    }
}

@Composable
fun CountPeopleScreenAsOpen() {
    DisposableEffect(Unit) {
        openPeopleScreenCount.update { count -> count + 1 }
        onDispose {
            // Pairs with the increment, so with two open screens the count is 2, and one closing
            // leaves 1, which still blocks the toast.
            openPeopleScreenCount.update { count -> count - 1 }
        }
    }
}
