/*
 * Reports sync as busy when a manual sync runs or either progress is non-null.
 */
package com.fendato.presentation.settings.selfhost

import com.fendato.domain.selfhost.sync.SelfHostSyncProgress

internal fun syncBusyCombiner(
    manual: Boolean,
    note: SelfHostSyncProgress?,
    image: SelfHostSyncProgress?,
): Boolean = manual || note != null || image != null
