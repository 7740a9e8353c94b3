package com.fendato.presentation.ai.settings

/** Visual groups of the AI settings screen. */
private enum class AiSettingsMenuLevel { MAIN, FINE_TUNING }
