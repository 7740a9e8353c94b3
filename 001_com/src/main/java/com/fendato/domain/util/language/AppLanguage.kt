package com.fendato.domain.util.language

/**
 * Language options the UI can be displayed in. Each entry carries the BCP-47 language tag
 * used to build a language-specific locale when applying the choice, and a name spelled in the
 * language itself so it stays recognizable to anyone who can read it.
 *
 * [SYSTEM] is not a language — it means "follow the operating system's language" and carries no
 * name of its own.
 */
enum class AppLanguage(val languageTag: String, val nativeName: String?) {
    /**
     * The empty tag is what gets saved for this entry. Lookup treats a blank tag as SYSTEM, and
     * applying an empty tag restores the launch locale.
     */
    SYSTEM(languageTag = "", nativeName = null),
    INDONESIAN(languageTag = "id", nativeName = "Bahasa Indonesia"),
    GERMAN(languageTag = "de", nativeName = "Deutsch"),
    ENGLISH(languageTag = "en", nativeName = "English"),
    SPANISH(languageTag = "es", nativeName = "Español"),
    FRENCH(languageTag = "fr", nativeName = "Français"),
    ITALIAN(languageTag = "it", nativeName = "Italiano"),
    DUTCH(languageTag = "nl", nativeName = "Nederlands"),
    POLISH(languageTag = "pl", nativeName = "Polski"),
    /**
     * Both Portuguese entries share the base "pt". A bare "pt", or another region such as "pt-AO",
     * falls back to the first listed, so their order matters.
     */
    PORTUGUESE_BRAZIL(languageTag = "pt-BR", nativeName = "Português (Brasil)"),
    PORTUGUESE_PORTUGAL(languageTag = "pt-PT", nativeName = "Português (Portugal)"),
    VIETNAMESE(languageTag = "vi", nativeName = "Tiếng Việt"),
    TURKISH(languageTag = "tr", nativeName = "Türkçe"),
    RUSSIAN(languageTag = "ru", nativeName = "Русский"),
    UKRAINIAN(languageTag = "uk", nativeName = "Українська"),
    HINDI(languageTag = "hi", nativeName = "हिन्दी"),
    JAPANESE(languageTag = "ja", nativeName = "日本語"),
    KOREAN(languageTag = "ko", nativeName = "한국어"),
    /**
     * Any other "zh" region, such as "zh-TW", falls back to this entry.
     */
    CHINESE_SIMPLIFIED(languageTag = "zh-CN", nativeName = "中文（简体）"),
}
