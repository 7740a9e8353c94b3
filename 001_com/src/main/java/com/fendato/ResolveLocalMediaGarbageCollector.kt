/*
 * Fetches the local media garbage collector from the global Koin container.
 */
package com.fendato

import com.fendato.domain.media.LocalMediaGarbageCollector
import org.koin.core.context.GlobalContext

internal suspend fun resolveLocalMediaGarbageCollector(): LocalMediaGarbageCollector =
    GlobalContext.get().get<LocalMediaGarbageCollector>()
