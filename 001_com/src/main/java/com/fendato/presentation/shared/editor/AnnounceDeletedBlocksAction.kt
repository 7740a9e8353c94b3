/*
 * Shows a toast announcing deleted editor blocks, using the deleted block's own message when there
 * is exactly one and a plural count message otherwise.
 */
package com.fendato.presentation.shared.editor

import com.fendato.domain.util.system.showNativeToast

import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.editor_deleted_blocks

import kotlinx.coroutines.CoroutineScope

import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.getPluralString
import org.jetbrains.compose.resources.getString

class AnnounceDeletedBlocksAction(
    private val deletedCount: Int,
    private val messagesOfDeletedBlocks: List<StringResource>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // With a count of one, messagesOfDeletedBlocks must hold exactly one entry, since single()
        // throws on an empty or longer list; any other count, zero included, goes to the plural
        // resource with the count as both quantity and format argument.
        val message = if (deletedCount == 1) {
            getString(messagesOfDeletedBlocks.single())
        } else {
            getPluralString(Res.plurals.editor_deleted_blocks, deletedCount, deletedCount)
        }
        showNativeToast(message)
    }
}
