package com.fendato.presentation.shared

import kotlinx.coroutines.flow.MutableSharedFlow

// Decouples "the picker asks for a language change" from "the chrome draws the
// transition". Each flow value is one request (see LanguageChangeRequest).
object LanguageChangeTransition {

    // Requests ride a flow, each its own value, rather than a shared state that
    // would conflate writes arriving in the same instant.
    internal val languageChangeRequests = MutableSharedFlow<LanguageChangeRequest>(
        replay = 0, extraBufferCapacity = 1,
    )

    // Called from the language picker; emits one request without suspending.
    fun changeLanguage(
        chosenLanguageName: String,
        namesRolledPast: List<String>,
        namesBelow: List<String>,
        applyLanguage: () -> Unit,
    ) {
        // With replay 0 and no collector, the request is lost. While a collector is busy, one more
        // fits the buffer; beyond that, tryEmit returns false, which is ignored, so it is dropped.
        languageChangeRequests.tryEmit(
            LanguageChangeRequest(chosenLanguageName, namesRolledPast, namesBelow, applyLanguage)
        )
    }
}
