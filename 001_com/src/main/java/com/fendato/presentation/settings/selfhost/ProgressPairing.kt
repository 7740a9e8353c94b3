/*
 * Packs notes and images sync progress into one Pair, keeping nulls.
 */
package com.fendato.presentation.settings.selfhost

import com.fendato.domain.selfhost.sync.SelfHostSyncProgress

internal fun pairProgress(
    notes: SelfHostSyncProgress?,
    images: SelfHostSyncProgress?,
) = notes to images
