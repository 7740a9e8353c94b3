package com.fendato.domain.util.language

import com.fendato.domain.util.time.startingWithCapital
import java.util.Locale

// Name of the language for [languageTag], spelled in the current default language and
// starting with a capital letter.
internal fun languageNameInCurrentLanguage(languageTag: String): String =
    startingWithCapital(Locale.forLanguageTag(languageTag).getDisplayName(Locale.getDefault()))
