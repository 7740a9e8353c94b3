package com.fendato.domain.util.language

import java.util.Locale

/**
 * Finds the option that matches [languageTag], matching first the exact tag and then the bare base
 * language — a region-specific tag such as "de-AT" still selects the German option. Falls
 * back to [AppLanguage.SYSTEM] when nothing matches, which also covers the blank
 * (follow-the-operating-system) case.
 */
fun appLanguageForTag(languageTag: String): AppLanguage {
    if (languageTag.isBlank()) return AppLanguage.SYSTEM
    val chosen = AppLanguage.entries.filterNot { it == AppLanguage.SYSTEM }
    return chosen.firstOrNull { it.languageTag.equals(languageTag, ignoreCase = true) }
        ?: run {
            // Locale.ROOT keeps the lowercasing stable under a Turkish default locale, where "I"
            // would not become "i".
            val base = languageTag.substringBefore('-').lowercase(Locale.ROOT)
            // The first entry with this base wins, so "pt" selects PORTUGUESE_BRAZIL.
            chosen.firstOrNull { it.languageTag.substringBefore('-') == base }
        }
        ?: AppLanguage.SYSTEM
}
