package com.fendato.presentation.shared

// One request to "switch the language", bundled together with everything the overlay
// needs to draw itself. It rides [LanguageChangeTransition.languageChangeRequests] as a
// single value.
//
//   chosenLanguageName — the language the tap picked, e.g. "日本語".
//   namesRolledPast    — the language names rolled past on the way to the chosen one.
//   namesBelow         — the languages below the chosen one in the list.
//   applyLanguage      — actually switches the language.
class LanguageChangeRequest(
    val chosenLanguageName: String,
    val namesRolledPast: List<String>,
    val namesBelow: List<String>,
    val applyLanguage: () -> Unit,
)
