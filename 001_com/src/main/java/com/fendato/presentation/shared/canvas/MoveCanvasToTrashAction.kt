package com.fendato.presentation.shared.canvas

import com.fendato.domain.util.system.showNativeToast
import com.fendato.presentation.shared.components.couldNotMoveToTrashMessage
import com.fendato.presentation.shared.components.movedToTrashMessage
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// moves the target canvas note to trash and shows a toast with the result
internal suspend fun moveCanvasToTrashAction(
    viewModel: CanvasViewModel,
    targetNoteId: String,
    onMoved: () -> Unit,
) {
    val trashedTitle =
        try {
            // the trash call runs on the IO dispatcher, off the caller's thread
            withContext(Dispatchers.IO) {
                viewModel.trashNote(targetNoteId)
            }
        } catch (cause: CancellationException) {
            // rethrown so cancellation stops the coroutine instead of showing a failure toast
            throw cause
        } catch (error: Exception) {
            error.printStackTrace()
            showNativeToast(couldNotMoveToTrashMessage())
            // on failure onMoved is never called
            return
        }

    // no title means nothing to announce, but the caller is still notified
    if (trashedTitle != null) {
        showNativeToast(movedToTrashMessage(trashedTitle))
    }
    onMoved()
}
