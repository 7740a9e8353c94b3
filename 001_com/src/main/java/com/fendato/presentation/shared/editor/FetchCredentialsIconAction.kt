/*
 * Fetches page metadata for a URL and, when it holds an icon URL, stores that icon with a fetch
 * time on the matching credentials block, then schedules an autosave.
 */
package com.fendato.presentation.shared.editor

import com.fendato.domain.model.CredentialsBlock
import com.fendato.domain.util.network.HtmlMetadataFetcher

import kotlinx.coroutines.CoroutineScope

class FetchCredentialsIconAction(
    private val pageUrl: String,
    private val viewModel: BaseEditorViewModel,
    private val blockId: String,
    private val loginUrl: String
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val metadata = HtmlMetadataFetcher.fetchMetadata(pageUrl)
        // With no icon URL the action returns early, leaving the blocks unchanged and scheduling
        // no autosave.
        val iconUrl = metadata.iconUrl ?: return
        // One timestamp is taken before the update, so the stored fetch time is when the metadata
        // came back.
        val fetchedAt = System.currentTimeMillis()
        viewModel.modifyBlocks { list ->
            viewModel.mapBlockById(list, blockId) { block ->
                // Only update the block if its login URL still matches the one the icon was fetched for.
                if (block is CredentialsBlock && block.loginUrl == loginUrl)
                    block.copy(iconUrl = iconUrl, fetchedAt = fetchedAt)
                else block
            }
        }
        // Only reached after modifyBlocks ran, even if the block no longer matched.
        viewModel.scheduleAutosave()
    }
}
