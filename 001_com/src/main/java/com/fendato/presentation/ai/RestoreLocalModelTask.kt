/*
 * Suspend task that ignores its scope and returns restoreModelFile's Boolean result for the given
 * file name.
 */
package com.fendato.presentation.ai

import com.fendato.domain.ai.models.restoreModelFile
import kotlinx.coroutines.CoroutineScope

internal class RestoreLocalModelTask(
    private val fileName: String,
) : suspend (CoroutineScope) -> Boolean {
    override suspend fun invoke(scope: CoroutineScope): Boolean = restoreModelFile(fileName)
}
