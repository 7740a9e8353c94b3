/*
 * Reads the properties file once, at construction, into a single Properties object. After that,
 * reads come from memory, and each write changes the object and then rewrites the whole file;
 * writing null removes the key. Stored pairs a key with a StateFlow that starts at the parsed
 * stored value or the default, and its save writes the file before it updates the flow. Keys that
 * have no Stored are read from the Properties on each call. All access locks on the Properties,
 * and the read-then-write helpers hold that lock across both steps.
 */
package com.fendato.data.local.prefs

import androidx.compose.ui.unit.Dp
import com.fendato.core.desktop.DesktopAppStorage
import java.io.File
import java.util.Properties
import kotlin.uuid.Uuid
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The device's settings, kept as a properties file in the app's data directory and written on
 * every change. Settings that screens follow live also come as StateFlows that start at the
 * stored value.
 */
class SettingsManager(
    private val settingsFile: File = File(DesktopAppStorage.fendatoDirectory, "settings.properties"),
) {
    /**
     * A missing file leaves this empty, so every getter returns its default. Changes made to the
     * file by another process after construction are never seen.
     */
    private val properties = Properties().apply {
        if (settingsFile.exists()) settingsFile.inputStream().use(::load)
    }

    /**
     * Uses the same lock as write and the read-then-write helpers, so a read never sees a
     * half-applied change.
     */
    private fun read(key: String): String? = synchronized(properties) { properties.getProperty(key) }

    /**
     * Rewrites every key, not just this one. mkdirs lets the first save work before the data
     * directory exists.
     */
    private fun write(key: String, value: Any?): Unit = synchronized(properties) {
        if (value == null) properties.remove(key) else properties.setProperty(key, value.toString())
        settingsFile.parentFile?.mkdirs()
        settingsFile.outputStream().use { properties.store(it, null) }
    }

    /**
     * Accepts only the exact texts "true" and "false"; "TRUE", "yes" or an empty value give the
     * default.
     */
    private fun readBoolean(key: String, default: Boolean) = read(key)?.toBooleanStrictOrNull() ?: default

    /**
     * Unparseable text, for example "12a", gives the default.
     */
    private fun readInt(key: String, default: Int) = read(key)?.toIntOrNull() ?: default

    /** A stored setting together with the flow that follows it. */
    private inner class Stored<T>(private val key: String, default: T, parse: (String) -> T?) {
        /**
         * The flow is seeded once. An absent key or text that parse rejects gives the default; for
         * example, an interface_scale_percent of "big" starts the flow at 100. A write made to the
         * same key without going through save does not reach this flow.
         */
        private val mutableFlow = MutableStateFlow(read(key)?.let(parse) ?: default)
        val flow: StateFlow<T> = mutableFlow.asStateFlow()
        /**
         * Comes from the flow, not from the Properties, so it always matches what collectors last
         * saw.
         */
        val value: T get() = mutableFlow.value

        fun save(value: T) {
            // Writing first means that if the file write throws, the flow keeps its old value and
            // never shows an unsaved setting.
            write(key, value)
            mutableFlow.value = value
        }
    }

    /**
     * Each overload chooses the parser from the default's type. The String one accepts any text,
     * including empty.
     */
    private fun stored(key: String, default: String) = Stored(key, default) { it }
    private fun stored(key: String, default: Boolean) = Stored(key, default, String::toBooleanStrictOrNull)
    private fun stored(key: String, default: Int) = Stored(key, default, String::toIntOrNull)

    // ── Appearance ───────────────────────────────────────────────────────────
    private val themePreference = stored("theme_preference", "SYSTEM")
    /**
     * Exposes only a flow; the value is changed through saveThemePreference.
     */
    val themePreferenceFlow: StateFlow<String> = themePreference.flow

    private val fontSizePreference = stored("font_size_preference", "DEFAULT")
    val fontSizePreferenceFlow: StateFlow<String> = fontSizePreference.flow

    private val fontStylePreference = stored("font_style_preference", "POPPINS")
    val fontStylePreferenceFlow: StateFlow<String> = fontStylePreference.flow

    private val timeFormat = stored("time_format_preference", "SYSTEM")
    /**
     * A plain getter over the flow's current value, for callers outside composition.
     */
    val timeFormatPreference: String get() = timeFormat.value
    val timeFormatPreferenceFlow: StateFlow<String> = timeFormat.flow

    private val firstDayOfWeek = stored("first_day_of_week_preference", "SYSTEM")
    val firstDayOfWeekPreference: String get() = firstDayOfWeek.value
    val firstDayOfWeekPreferenceFlow: StateFlow<String> = firstDayOfWeek.flow

    /**
     * Default 100. Save applies no range check, so any Int is stored and sent to collectors.
     */
    private val interfaceScale = stored("interface_scale_percent", 100)
    val interfaceScalePercent: Int get() = interfaceScale.value
    val interfaceScalePercentFlow: StateFlow<Int> = interfaceScale.flow
    fun saveInterfaceScalePercent(percent: Int) = interfaceScale.save(percent)

    private val colorTheme = stored("color_theme_preference", "FENDATO")
    val colorThemePreference: String get() = colorTheme.value
    val colorThemePreferenceFlow: StateFlow<String> = colorTheme.flow

    private val themedTextAndIcons = stored("themed_text_and_icons", true)
    val isThemedTextAndIconsEnabled: Boolean get() = themedTextAndIcons.value
    val themedTextAndIconsFlow: StateFlow<Boolean> = themedTextAndIcons.flow

    /**
     * Default 100. No range is enforced, neither here nor on save.
     */
    private val colorThemeStrengthSetting = stored("color_theme_strength", 100)
    val colorThemeStrength: Int get() = colorThemeStrengthSetting.value
    val colorThemeStrengthFlow: StateFlow<Int> = colorThemeStrengthSetting.flow

    private val paperTextureEnabled = stored("paper_texture_enabled", false)
    val isPaperTextureEnabled: Boolean get() = paperTextureEnabled.value
    val paperTextureEnabledFlow: StateFlow<Boolean> = paperTextureEnabled.flow

    /**
     * Default 50; stored as given, with no limits.
     */
    private val paperTextureStrengthSetting = stored("paper_texture_strength", 50)
    val paperTextureStrength: Int get() = paperTextureStrengthSetting.value
    val paperTextureStrengthFlow: StateFlow<Int> = paperTextureStrengthSetting.flow

    /**
     * Stored and read as a name; this class does not check it against any set of choices.
     */
    private val paperTextureAreasSetting = stored("paper_texture_areas", "WHOLE_APP")
    val paperTextureAreas: String get() = paperTextureAreasSetting.value
    val paperTextureAreasFlow: StateFlow<String> = paperTextureAreasSetting.flow

    /**
     * Read through both the flow and getTopBarFadeStyle, and both give the same current value.
     */
    private val topBarFadeStyle = stored("top_bar_fade_style", "BLUR")
    val topBarFadeStyleFlow: StateFlow<String> = topBarFadeStyle.flow
    fun getTopBarFadeStyle(): String = topBarFadeStyle.value

    private val topBarFadeProgressive = stored("top_bar_fade_progressive", false)
    val topBarFadeProgressiveFlow: StateFlow<Boolean> = topBarFadeProgressive.flow
    fun isTopBarFadeProgressive(): Boolean = topBarFadeProgressive.value

    // ── Window and sidebar ───────────────────────────────────────────────────
    /** Read once at start; the window frame cannot change while it is shown. */
    val isCustomWindowFrameEnabled: Boolean get() = readBoolean("custom_window_frame_enabled", true)

    /**
     * No save function is declared here, so this stays at its stored or default value while the
     * class lives.
     */
    private val autoHideTitleBar = stored("auto_hide_title_bar", true)
    val autoHideTitleBarFlow: StateFlow<Boolean> = autoHideTitleBar.flow

    /**
     * Default true; saveScrollbarsVisible updates the file and the flow together.
     */
    private val scrollbarsVisible = stored("scrollbars_visible", true)
    val scrollbarsVisibleFlow: StateFlow<Boolean> = scrollbarsVisible.flow
    fun saveScrollbarsVisible(isVisible: Boolean) = scrollbarsVisible.save(isVisible)

    /**
     * Has no flow: it reads the Properties on each call, so a save shows up on the next call only.
     */
    fun isDesktopSidebarVisible(): Boolean = readBoolean("desktop_sidebar_visible", true)
    fun saveDesktopSidebarVisible(isVisible: Boolean) = write("desktop_sidebar_visible", isVisible)

    /**
     * The width is stored as its Float text, for example Dp(240f) as "240.0", which reads back as
     * Dp(240f). Text that does not parse gives null.
     */
    fun getDesktopSidebarWidth(): Dp? = read("desktop_sidebar_width_dp")?.toFloatOrNull()?.let(::Dp)
    fun saveDesktopSidebarWidth(width: Dp) = write("desktop_sidebar_width_dp", width.value)

    /** The panes open in the window, as DesktopSplitState.encodeOpenedState writes them, for the next start. */
    fun getDesktopOpenedState(): String? = read("desktop_opened_state")
    /**
     * Null removes the key, so the next start finds no opened state.
     */
    fun saveDesktopOpenedState(encoded: String?) = write("desktop_opened_state", encoded)

    // ── Launch, onboarding and review prompts ────────────────────────────────
    fun isOnboardingCompleted(): Boolean = readBoolean("onboarding_completed", false)

    /**
     * Read on each call; saved through saveStartOnHomeEnabled, which writes directly.
     */
    fun isStartOnHomeEnabled(): Boolean = readBoolean("start_on_home", false)

    /**
     * Null until a version is first saved.
     */
    val lastUpdatePeekVersion: String? get() = read("last_update_peek_version")
    fun saveLastUpdatePeekVersion(version: String) = write("last_update_peek_version", version)

    /** Counts one more completed ritual and returns the new count. */
    fun recordGeniusRitualCompletionAndGetCount(): Int = synchronized(properties) {
        (readInt("genius_ritual_completions", 0) + 1).also { write("genius_ritual_completions", it) }
    }

    /**
     * Defaults to false when absent or not exactly "true" or "false".
     */
    fun hasPlayRateUserPromptingEnabled(): Boolean = readBoolean("play_rate_prompting_enabled", false)
    fun setPlayRateUserPromptingEnabled(isEnabled: Boolean) = write("play_rate_prompting_enabled", isEnabled)

    /** True once after a review failed to submit, so the prompt is offered one more time. */
    fun acquirePlayReviewRetryPromptSlotAfterSubmitFailure(): Boolean = synchronized(properties) {
        // A true slot is removed before the lock is released, so only one of two racing callers
        // can get true; later calls read false.
        readBoolean("play_review_retry_slot", false).also { if (it) write("play_review_retry_slot", null) }
    }

    // ── Daily notes, AI, editor ──────────────────────────────────────────────
    private val dailyNotesEnabled = stored("daily_notes_enabled", true)
    /**
     * Default true; isDailyNotesEnabled reads the same flow value.
     */
    val dailyNotesEnabledFlow: StateFlow<Boolean> = dailyNotesEnabled.flow
    fun isDailyNotesEnabled(): Boolean = dailyNotesEnabled.value

    /**
     * Default true, with both a flow and a getter over its current value.
     */
    private val dailyQuoteVisible = stored("daily_quote_visible", true)
    val dailyQuoteVisibleFlow: StateFlow<Boolean> = dailyQuoteVisible.flow
    fun isDailyQuoteVisible(): Boolean = dailyQuoteVisible.value

    /**
     * Stored as a mode name, default "SIDE_PANEL"; saveSubNoteOpenMode changes it.
     */
    private val subNoteOpenMode = stored("sub_note_open_mode", "SIDE_PANEL")
    val subNoteOpenModeFlow: StateFlow<String> = subNoteOpenMode.flow

    private val aiFeaturesDisabled = stored("ai_features_disabled", false)
    val aiFeaturesDisabledFlow: StateFlow<Boolean> = aiFeaturesDisabled.flow
    /**
     * Reads the flow value, not the file, so it matches saveAiFeaturesDisabled right away.
     */
    fun isAiFeaturesDisabled(): Boolean = aiFeaturesDisabled.value
    fun saveAiFeaturesDisabled(disabled: Boolean) = aiFeaturesDisabled.save(disabled)

    /**
     * Default "LOCAL"; no check against the known modes.
     */
    private val aiGenerationModeSetting = stored("ai_generation_mode", "LOCAL")
    val aiGenerationModeFlow: StateFlow<String> = aiGenerationModeSetting.flow
    fun saveAiGenerationMode(mode: String) = aiGenerationModeSetting.save(mode)

    /**
     * Default "OPENAI"; stored as given.
     */
    private val aiExternalProviderSetting = stored("ai_external_provider", "OPENAI")
    val aiExternalProviderFlow: StateFlow<String> = aiExternalProviderSetting.flow
    fun saveAiExternalProvider(provider: String) = aiExternalProviderSetting.save(provider)

    /**
     * Default "DEFAULT"; changed through saveAiKnowledgeMode.
     */
    private val aiKnowledgeModeSetting = stored("ai_knowledge_mode", "DEFAULT")
    val aiKnowledgeModeFlow: StateFlow<String> = aiKnowledgeModeSetting.flow
    fun saveAiKnowledgeMode(mode: String) = aiKnowledgeModeSetting.save(mode)

    /**
     * Default 1024. Save stores any Int, including zero or negative values.
     */
    private val aiMaxOutputTokensSetting = stored("ai_max_output_tokens", 1024)
    val aiMaxOutputTokensFlow: StateFlow<Int> = aiMaxOutputTokensSetting.flow
    fun saveAiMaxOutputTokens(tokens: Int) = aiMaxOutputTokensSetting.save(tokens)

    /**
     * Default 4096, with no range check on save.
     */
    private val aiLocalContextLengthSetting = stored("ai_local_context_length", 4096)
    val aiLocalContextLengthFlow: StateFlow<Int> = aiLocalContextLengthSetting.flow
    fun saveAiLocalContextLength(tokens: Int) = aiLocalContextLengthSetting.save(tokens)

    /** File name of the selected local model; empty when none is selected. */
    private val aiSelectedLocalModelSetting = stored("ai_selected_local_model", "")
    /**
     * An empty string is the "none selected" value, the same as the default.
     */
    val aiSelectedLocalModelFlow: StateFlow<String> = aiSelectedLocalModelSetting.flow
    fun saveAiSelectedLocalModel(fileName: String) = aiSelectedLocalModelSetting.save(fileName)

    /** JSON array of the installed local models. */
    private val aiInstalledLocalModelsSetting = stored("ai_installed_local_models", "[]")
    /**
     * The JSON is kept as opaque text; nothing here parses or validates it.
     */
    val aiInstalledLocalModelsJson: String get() = aiInstalledLocalModelsSetting.value
    fun saveAiInstalledLocalModelsJson(json: String) = aiInstalledLocalModelsSetting.save(json)

    private val micButtonVisible = stored("mic_button_visible", true)
    val micButtonVisibleFlow: StateFlow<Boolean> = micButtonVisible.flow
    /**
     * Default true; read from the flow's current value.
     */
    fun isMicButtonVisible(): Boolean = micButtonVisible.value

    /** Comma-separated toolbar item names, or "DEFAULT" for the default order. */
    private val keyboardToolbarItemsSetting = stored("keyboard_toolbar_items", "DEFAULT")
    /**
     * The same value as the flow, for callers that need it once.
     */
    val keyboardToolbarItems: String get() = keyboardToolbarItemsSetting.value
    val keyboardToolbarItemsFlow: StateFlow<String> = keyboardToolbarItemsSetting.flow
    fun saveKeyboardToolbarItems(items: String) = keyboardToolbarItemsSetting.save(items)

    /** Empty when the app follows the operating system's language. */
    val appLanguageTag: String get() = read("app_language_tag").orEmpty()
    /**
     * Saving an empty tag stores "", which reads back the same as an absent key.
     */
    fun saveAppLanguageTag(languageTag: String) = write("app_language_tag", languageTag)

    // ── App lock ─────────────────────────────────────────────────────────────
    fun isAppLockEnabled(): Boolean = readBoolean("app_lock_enabled", false)
    /**
     * Written directly, with no flow; readers see it on their next call.
     */
    fun saveAppLockEnabled(isEnabled: Boolean) = write("app_lock_enabled", isEnabled)

    /**
     * "IMMEDIATELY" when absent; any saved name is returned as given.
     */
    fun getAppLockDelay(): String = read("app_lock_delay") ?: "IMMEDIATELY"
    fun saveAppLockDelay(delayName: String) = write("app_lock_delay", delayName)

    /**
     * Default false; written directly by saveScreenSecurityEnabled.
     */
    fun isScreenSecurityEnabled(): Boolean = readBoolean("screen_security_enabled", false)
    fun saveScreenSecurityEnabled(isEnabled: Boolean) = write("screen_security_enabled", isEnabled)

    // ── Cloud and sync ───────────────────────────────────────────────────────
    fun getCloudServerAddress(): String = read("cloud_server_address") ?: DEFAULT_CLOUD_SERVER_ADDRESS
    /**
     * Once saved, this overrides DEFAULT_CLOUD_SERVER_ADDRESS from then on.
     */
    fun saveCloudServerAddress(address: String) = write("cloud_server_address", address)

    /** Base address of the TMDB-shaped title service movie and watchlist blocks ask. */
    fun getMovieServiceAddress(): String = read("movie_service_address") ?: "https://movie-proxy.example"

    /** Base address of the images the title service's replies name. */
    fun getMovieImageAddress(): String = read("movie_image_address") ?: "https://image.tmdb.org"

    /** Name of the SelfHostSyncNetwork the user allows sync on. */
    fun getSelfHostSyncNetwork(): String = read("self_host_sync_network") ?: "WIFI_AND_MOBILE_DATA"

    /** Epoch milliseconds of the last finished self-host sync, 0 when there was none. */
    val selfHostLastSyncTimestamp: Long get() = read("self_host_last_sync_timestamp")?.toLongOrNull() ?: 0L
    /**
     * Stored as decimal text; unparseable text reads back as 0, the same as "no sync".
     */
    fun saveSelfHostLastSyncTimestamp(epochMillis: Long) = write("self_host_last_sync_timestamp", epochMillis)

    /** The key LAN sync seals its messages and media with; empty until paired. */
    val syncEncryptionKey: String get() = read("sync_encryption_key").orEmpty()

    /** This desktop's id in LAN sync, made on first use and kept from then on. */
    fun getOrCreateLanSyncDesktopId(): String = synchronized(properties) {
        // The lock is held across the read and the write, so two first calls cannot each create a
        // different id; later calls return the stored one.
        read("lan_sync_desktop_id") ?: Uuid.random().toString().also { write("lan_sync_desktop_id", it) }
    }

    // ── Spaces ───────────────────────────────────────────────────────────────
    private val activeSpaceIdSetting = stored("active_space_id", "00000000-0000-0000-0000-000000000001")
    /**
     * When absent, the flow starts at the fixed default id written above.
     */
    val activeSpaceIdFlow: StateFlow<String> = activeSpaceIdSetting.flow
    fun saveActiveSpaceId(spaceId: String) = activeSpaceIdSetting.save(spaceId)

    /**
     * Null until first saved; the JSON is kept as text.
     */
    fun getFavoriteNoteOrdersJson(): String? = read("favorite_note_orders")
    fun saveFavoriteNoteOrdersJson(json: String) = write("favorite_note_orders", json)

    /**
     * Null until first saved; the JSON is passed through unparsed.
     */
    fun getBookmarkCategoryOrdersJson(): String? = read("bookmark_category_orders")
    fun saveBookmarkCategoryOrdersJson(json: String) = write("bookmark_category_orders", json)

    // ── Birthday reminders ───────────────────────────────────────────────────
    private val birthdayRemindersEnabled = stored("birthday_reminders_enabled", true)
    /**
     * Default true; the flow and the getter read the same current value.
     */
    val birthdayRemindersEnabledFlow: StateFlow<Boolean> = birthdayRemindersEnabled.flow
    val isBirthdayRemindersEnabled: Boolean get() = birthdayRemindersEnabled.value

    /** Minutes after midnight at which birthday reminders fire; 9:00 unless changed. */
    private val birthdayReminderMinute = stored("birthday_reminder_minute_of_day", 9 * 60)
    /**
     * Default 9 * 60 = 540, which is 9:00. Values outside a day's 0 to 1439 minutes are not
     * rejected.
     */
    val birthdayReminderMinuteOfDayFlow: StateFlow<Int> = birthdayReminderMinute.flow
    val birthdayReminderMinuteOfDay: Int get() = birthdayReminderMinute.value

    /**
     * Splits on commas and drops empty parts: "a,,b" gives {a, b}, and an absent or empty value
     * gives an empty set.
     */
    fun getScheduledBirthdayReminderIds(): Set<String> =
        read("scheduled_birthday_reminder_ids")?.split(',')?.filter(String::isNotEmpty)?.toSet().orEmpty()

    /**
     * An empty set writes "", which reads back as an empty set.
     */
    fun saveScheduledBirthdayReminderIds(reminderIds: Set<String>) =
        write("scheduled_birthday_reminder_ids", reminderIds.joinToString(","))

    // ── Per-device layout of notes ───────────────────────────────────────────
    fun getTableLayoutJson(blockId: String): String? = read("table_layout.$blockId")
    /**
     * One key per block, "table_layout." followed by the block id.
     */
    fun saveTableLayoutJson(blockId: String, json: String) = write("table_layout.$blockId", json)

    fun getCanvasViewPositionJson(noteId: String): String? = read("canvas_view_position.$noteId")
    /**
     * Null removes that note's saved position.
     */
    fun saveCanvasViewPositionJson(noteId: String, json: String?) = write("canvas_view_position.$noteId", json)

    fun getCanvasToolSettingsJson(): String? = read("canvas_tool_settings")
    fun saveCanvasToolSettingsJson(json: String) = write("canvas_tool_settings", json)

    /**
     * The key joins note id and cover path with dots, so each cover of a note keeps its own
     * position; unparseable text gives null.
     */
    fun getCoverImagePosition(noteId: String, coverImagePath: String): Float? =
        read("cover_position.$noteId.$coverImagePath")?.toFloatOrNull()

    /**
     * The Float is stored as its text form, for example 0.5 as "0.5".
     */
    fun saveCoverImagePosition(noteId: String, coverImagePath: String, position: Float) =
        write("cover_position.$noteId.$coverImagePath", position)

    /**
     * Null until first saved; the JSON is stored as given.
     */
    fun getPasswordGeneratorOptionsJson(): String? = read("password_generator_options")
    fun savePasswordGeneratorOptionsJson(json: String) = write("password_generator_options", json)

    // ── Saved from the settings screens ──────────────────────────────────────
    fun saveThemePreference(name: String) = themePreference.save(name)
    /**
     * Each save below updates both the file and its flow through Stored.save.
     */
    fun saveFontSizePreference(name: String) = fontSizePreference.save(name)
    fun saveFontStylePreference(name: String) = fontStylePreference.save(name)
    fun saveTimeFormatPreference(name: String) = timeFormat.save(name)
    fun saveFirstDayOfWeekPreference(name: String) = firstDayOfWeek.save(name)
    fun saveColorThemePreference(name: String) = colorTheme.save(name)
    fun saveThemedTextAndIconsEnabled(isEnabled: Boolean) = themedTextAndIcons.save(isEnabled)
    fun saveColorThemeStrength(percent: Int) = colorThemeStrengthSetting.save(percent)
    fun savePaperTextureEnabled(isEnabled: Boolean) = paperTextureEnabled.save(isEnabled)
    fun savePaperTextureStrength(percent: Int) = paperTextureStrengthSetting.save(percent)
    fun savePaperTextureAreas(areas: String) = paperTextureAreasSetting.save(areas)
    fun saveTopBarFadeStyle(name: String) = topBarFadeStyle.save(name)
    fun saveTopBarFadeProgressive(isProgressive: Boolean) = topBarFadeProgressive.save(isProgressive)
    fun saveDailyNotesEnabled(isEnabled: Boolean) = dailyNotesEnabled.save(isEnabled)
    fun saveDailyQuoteVisible(isVisible: Boolean) = dailyQuoteVisible.save(isVisible)
    fun saveSubNoteOpenMode(name: String) = subNoteOpenMode.save(name)
    fun saveMicButtonVisible(isVisible: Boolean) = micButtonVisible.save(isVisible)
    /**
     * Writes directly, since start_on_home has no flow; isStartOnHomeEnabled reads it on its next
     * call.
     */
    fun saveStartOnHomeEnabled(isEnabled: Boolean) = write("start_on_home", isEnabled)
    /**
     * Writes directly; getSelfHostSyncNetwork reads it on its next call.
     */
    fun saveSelfHostSyncNetwork(name: String) = write("self_host_sync_network", name)

    // ── App updates ──────────────────────────────────────────────────────────
    private val automaticUpdateCheck = stored("automatic_update_check", true)
    /**
     * Default true; read from the flow.
     */
    val isAutomaticUpdateCheckEnabled: Boolean get() = automaticUpdateCheck.value
    val automaticUpdateCheckFlow: StateFlow<Boolean> = automaticUpdateCheck.flow
    /**
     * Updates the file and the flow together.
     */
    fun saveAutomaticUpdateCheckEnabled(enabled: Boolean) = automaticUpdateCheck.save(enabled)

    /** The release manifest (JSON: version and download address) the update check reads. */
    val updateFeedUrl: String get() = read("update_feed_url") ?: "https://updates.example/releases/latest.json"

    private companion object {
        /**
         * Returned by getCloudServerAddress until an address is saved.
         */
        const val DEFAULT_CLOUD_SERVER_ADDRESS = "https://cloud.fendato.example"
    }


    // ── Home tree ────────────────────────────────────────────────────────────
    private val homeSortType = Stored<String?>("home_sort_type", null) { it }
    /**
     * The default is null, so the flow stays null until a sort type is saved; any stored text,
     * even empty, is kept as is.
     */
    val homeSortTypeFlow: StateFlow<String?> = homeSortType.flow
    fun saveHomeSortType(name: String) = homeSortType.save(name)

    /**
     * Null until first saved, like the sort type.
     */
    private val homeSortOrder = Stored<String?>("home_sort_order", null) { it }
    val homeSortOrderFlow: StateFlow<String?> = homeSortOrder.flow
    fun saveHomeSortOrder(name: String) = homeSortOrder.save(name)

    /** Ids of the folders open in the notes tree, as a JSON list. */
    fun getExpandedFolderIdsJson(): String? = read("expanded_folder_ids")
    /**
     * Kept as JSON text, not parsed here.
     */
    fun saveExpandedFolderIdsJson(json: String) = write("expanded_folder_ids", json)

    /** Keys of the overview sections shown on home; all of them unless changed. */
    private val overviewSections = Stored("visible_overview_sections", setOf("tasks", "bookmarks", "documents", "images")) { stored ->
        stored.split(',').filter(String::isNotEmpty).toSet()
    }
    /**
     * Stored as comma-joined keys. A stored empty value parses to an empty set, not to the default
     * four, because the parser returns non-null.
     */
    val visibleOverviewSectionsFlow: StateFlow<Set<String>> = overviewSections.flow

    /** Spaces that already got the default templates. */
    fun getSeededTemplateSpaceIds(): Set<String> =
        read("seeded_template_space_ids")?.split(',')?.filter(String::isNotEmpty)?.toSet().orEmpty()
    /**
     * An empty set writes "", which reads back as an empty set.
     */
    fun saveSeededTemplateSpaceIds(spaceIds: Set<String>) = write("seeded_template_space_ids", spaceIds.joinToString(","))

    // ── Calendar ─────────────────────────────────────────────────────────────
    fun saveBirthdayRemindersEnabled(enabled: Boolean) = birthdayRemindersEnabled.save(enabled)
    /**
     * No range check, so any minute count is saved and emitted.
     */
    fun saveBirthdayReminderMinuteOfDay(minuteOfDay: Int) = birthdayReminderMinute.save(minuteOfDay)

    private val calendarViewMode = stored("calendar_view_mode", "WEEK")
    val calendarViewModeFlow: StateFlow<String> = calendarViewMode.flow
    /**
     * Default "WEEK"; stored as given.
     */
    fun saveCalendarViewMode(name: String) = calendarViewMode.save(name)

    /** Category, space and birthday keys the calendar hides, comma-separated. */
    private val hiddenCalendarKeys = stored("calendar_hidden_visibility_keys", "")
    /**
     * Emits the raw comma-joined text, not a set, so collectors split it themselves.
     */
    val hiddenCalendarVisibilityKeysFlow: StateFlow<String> = hiddenCalendarKeys.flow
    /**
     * For example, {"a", "b"} is stored as "a,b", in the set's iteration order.
     */
    fun saveHiddenCalendarVisibilityKeys(keys: Set<String>) = hiddenCalendarKeys.save(keys.joinToString(","))

    // ── LAN sync pairing ─────────────────────────────────────────────────────
    /** The token LAN sync requests are signed with; empty until paired. */
    val lanSyncAuthToken: String get() = read("lan_sync_auth_token").orEmpty()

    /**
     * Two separate writes, and each rewrites the file. The lock is not held across both, so a read
     * between them can see the new token with the old key.
     */
    fun saveLanSyncPairing(authToken: String, encryptionKey: String) {
        write("lan_sync_auth_token", authToken)
        write("sync_encryption_key", encryptionKey)
    }

    fun clearLanSyncPairing() {
        // Removing both keys makes lanSyncAuthToken and syncEncryptionKey read as empty again.
        write("lan_sync_auth_token", null)
        write("sync_encryption_key", null)
    }

    // ── Onboarding ───────────────────────────────────────────────────────────
    fun saveOnboardingCompleted(isCompleted: Boolean) = write("onboarding_completed", isCompleted)

    // ── Sample notes ─────────────────────────────────────────────────────────
    fun isSampleNotesSeeded(): Boolean = readBoolean("sample_notes_seeded", false)
    /**
     * Written directly; isSampleNotesSeeded reads it on its next call.
     */
    fun saveSampleNotesSeeded(isSeeded: Boolean) = write("sample_notes_seeded", isSeeded)
}
