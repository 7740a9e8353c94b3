/*
 * Suspend task that ignores its scope and returns softDeleteModelFile's Boolean result for the
 * given file name.
 */
package com.fendato.presentation.ai

import com.fendato.domain.ai.models.softDeleteModelFile
import kotlinx.coroutines.CoroutineScope

internal class DeleteLocalModelTask(
    private val fileName: String,
) : suspend (CoroutineScope) -> Boolean {
    override suspend fun invoke(scope: CoroutineScope): Boolean = softDeleteModelFile(fileName)
}
