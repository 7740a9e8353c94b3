/*
 * Copies the stored top bar fade style into the blur fallback flag, and suspends while it
 * collects.
 */
package com.fendato.presentation

import com.fendato.data.local.prefs.SettingsManager

private suspend fun collectTopBarFadeStyle(settingsManager: SettingsManager) {
    settingsManager.topBarFadeStyleFlow.collect(BlurFallbackCollector)
}
