/*
 * Reads bundled JSON resources on the IO dispatcher into Compose state that the UI can observe.
 * The grouped emoji list is read once, and a map of translated names is replaced whenever a
 * different names-file key is passed. loadIfNeeded always runs the emoji load before the names
 * load, and both reduce names with searchFormOf so they can be matched against search queries.
 */
package com.fendato.domain.repository

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.fendato.domain.util.search.searchFormOf
import fendato.shared.generated.resources.Res
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/**
 * Loads emoji data from bundled resources:
 *   - Emoji list: composeResources/files/data-by-group.json
 *   - Translated names: composeResources/files/emoji-names/<lang>.json
 *
 * Call [loadIfNeeded] on a coroutine. Safe to call multiple times — the emoji
 * list loads once, translated names reload only when the names file changes.
 */
internal object EmojiRepository {
    var isLoaded by mutableStateOf(false)
        private set
    var categories by mutableStateOf<List<String>>(emptyList())
        private set
    /**
     * Each emoji is paired with its name in search form, in file order across all categories.
     */
    var flatList by mutableStateOf<List<Pair<String, String>>>(emptyList())
        private set
    /**
     * Runs parallel to categories, so index i holds the emojis of category i.
     */
    var categoryEmojiLists by mutableStateOf<List<List<String>>>(emptyList())
        private set
    // Translated names keyed as in the names file, values converted to search form.
    var translatedNames by mutableStateOf<Map<String, String>>(emptyMap())
        private set

    /**
     * Key of the names now in translatedNames. It starts null, so a first call with a null key
     * loads nothing and the map stays empty.
     */
    private var translatedNamesLang: String? = null

    private val json = Json { ignoreUnknownKeys = true }

    /** Returns the emoji-names file key for a language, or null if no file exists. */
    fun emojiNamesFileFor(language: String, region: String): String? {
        // Older Java locales report Indonesian as "in", while the names files use "id".
        val lang = if (language == "in") "id" else language
        return when {
            // Only Portugal gets "pt-PT"; any other region, such as BR, falls through to the plain
            // "pt" file.
            lang == "pt" && region == "PT" -> "pt-PT"
            lang in setOf(
                "es", "pt", "fr", "it", "de", "nl", "pl", "uk",
                "ru", "tr", "id", "vi", "hi", "ja", "ko", "zh",
            ) -> lang
            else -> null
        }
    }

    suspend fun loadIfNeeded(emojiNamesFile: String?) {
        loadEmojisIfNeeded()
        loadTranslatedNamesIfNeeded(emojiNamesFile)
    }

    private suspend fun loadTranslatedNamesIfNeeded(emojiNamesFile: String?) {
        if (emojiNamesFile == translatedNamesLang) return
        val map = withContext(Dispatchers.IO) {
            if (emojiNamesFile == null) return@withContext null
            try {
                val raw = Res.readBytes("$EMOJI_NAMES_FOLDER/$emojiNamesFile.json").decodeToString()
                json.decodeFromString<Map<String, String>>(raw)
                    .mapValues { (_, v) -> searchFormOf(v) }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
        // A null key or a failed read clears the names but still records the key, so a failing
        // file is not retried until the key changes.
        translatedNames = map ?: emptyMap()
        translatedNamesLang = emojiNamesFile
    }

    private suspend fun loadEmojisIfNeeded() {
        if (isLoaded) return
        withContext(Dispatchers.IO) {
            try {
                val raw  = Res.readBytes(EMOJI_FILE_PATH).decodeToString()
                val data = json.decodeFromString<List<EmojiCategoryDto>>(raw)
                categories        = data.map { it.name }
                categoryEmojiLists = data.map { cat -> cat.emojis.map { it.emoji } }
                flatList          = data.flatMap { cat -> cat.emojis.map { it.emoji to searchFormOf(it.name) } }
                // Set only after all three lists are assigned; a failure leaves it false, so the
                // next call retries.
                isLoaded = true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private const val EMOJI_FILE_PATH      = "files/data-by-group.json"
    private const val EMOJI_NAMES_FOLDER   = "files/emoji-names"
}
