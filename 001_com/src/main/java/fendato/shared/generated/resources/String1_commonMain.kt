package fendato.shared.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

/**
 * Each path below is this prefix plus values/strings.commonMain.cvr; the two numbers after it are the byte offset and size of the entry's line in that file.
 */
private const val MD: String = "composeResources/fendato.shared.generated.resources/"

@delegate:ResourceContentHash(-508424814)
internal val Res.string.ai_not_supported_by_hardware: StringResource by lazy { StringResource("string:ai_not_supported_by_hardware", "ai_not_supported_by_hardware", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2458, 72))) }

@delegate:ResourceContentHash(1785198824)
internal val Res.string.ai_pause_download: StringResource by lazy { StringResource("string:ai_pause_download", "ai_pause_download", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2531, 45))) }

@delegate:ResourceContentHash(-1938121883)
internal val Res.string.ai_paused: StringResource by lazy { StringResource("string:ai_paused", "ai_paused", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2577, 25))) }

@delegate:ResourceContentHash(-702118259)
internal val Res.string.ai_proceed: StringResource by lazy { StringResource("string:ai_proceed", "ai_proceed", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2603, 30))) }

@delegate:ResourceContentHash(87183617)
internal val Res.string.ai_provider: StringResource by lazy { StringResource("string:ai_provider", "ai_provider", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2634, 31))) }

@delegate:ResourceContentHash(1534073766)
internal val Res.string.ai_provider_custom: StringResource by lazy { StringResource("string:ai_provider_custom", "ai_provider_custom", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2666, 46))) }

@delegate:ResourceContentHash(-542345203)
internal val Res.string.ai_recent_chats: StringResource by lazy { StringResource("string:ai_recent_chats", "ai_recent_chats", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2713, 39))) }

@delegate:ResourceContentHash(-1644638332)
internal val Res.string.ai_recommended_balanced: StringResource by lazy { StringResource("string:ai_recommended_balanced", "ai_recommended_balanced", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2753, 59))) }

@delegate:ResourceContentHash(556336793)
internal val Res.string.ai_recommended_downloaded: StringResource by lazy { StringResource("string:ai_recommended_downloaded", "ai_recommended_downloaded", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2813, 65))) }

@delegate:ResourceContentHash(-1744724976)
internal val Res.string.ai_rename: StringResource by lazy { StringResource("string:ai_rename", "ai_rename", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2879, 25))) }

@delegate:ResourceContentHash(-1239256901)
internal val Res.string.ai_rename_chat: StringResource by lazy { StringResource("string:ai_rename_chat", "ai_rename_chat", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2905, 38))) }

@delegate:ResourceContentHash(-1948942360)
internal val Res.string.ai_response_length: StringResource by lazy { StringResource("string:ai_response_length", "ai_response_length", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2944, 46))) }

@delegate:ResourceContentHash(100094844)
internal val Res.string.ai_response_length_balanced: StringResource by lazy { StringResource("string:ai_response_length_balanced", "ai_response_length_balanced", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2991, 67))) }

@delegate:ResourceContentHash(1828799772)
internal val Res.string.ai_response_length_balanced_subtitle: StringResource by lazy { StringResource("string:ai_response_length_balanced_subtitle", "ai_response_length_balanced_subtitle", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3059, 88))) }

@delegate:ResourceContentHash(467775792)
internal val Res.string.ai_response_length_long: StringResource by lazy { StringResource("string:ai_response_length_long", "ai_response_length_long", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3148, 59))) }

@delegate:ResourceContentHash(1351671930)
internal val Res.string.ai_response_length_long_subtitle: StringResource by lazy { StringResource("string:ai_response_length_long_subtitle", "ai_response_length_long_subtitle", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3208, 80))) }

@delegate:ResourceContentHash(-1735048203)
internal val Res.string.ai_response_length_max: StringResource by lazy { StringResource("string:ai_response_length_max", "ai_response_length_max", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3289, 58))) }

@delegate:ResourceContentHash(1923525571)
internal val Res.string.ai_response_length_max_subtitle: StringResource by lazy { StringResource("string:ai_response_length_max_subtitle", "ai_response_length_max_subtitle", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3348, 79))) }

@delegate:ResourceContentHash(-1673846915)
internal val Res.string.ai_response_length_short: StringResource by lazy { StringResource("string:ai_response_length_short", "ai_response_length_short", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3428, 60))) }

@delegate:ResourceContentHash(-390154684)
internal val Res.string.ai_response_length_short_subtitle: StringResource by lazy { StringResource("string:ai_response_length_short_subtitle", "ai_response_length_short_subtitle", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3489, 81))) }

@delegate:ResourceContentHash(1746213349)
internal val Res.string.ai_restore_model: StringResource by lazy { StringResource("string:ai_restore_model", "ai_restore_model", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3571, 44))) }

@delegate:ResourceContentHash(1751566653)
internal val Res.string.ai_resume_download: StringResource by lazy { StringResource("string:ai_resume_download", "ai_resume_download", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3616, 46))) }

@delegate:ResourceContentHash(1716527473)
internal val Res.string.ai_runs_privately: StringResource by lazy { StringResource("string:ai_runs_privately", "ai_runs_privately", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3663, 45))) }

@delegate:ResourceContentHash(-1541920108)
internal val Res.string.ai_search_chats: StringResource by lazy { StringResource("string:ai_search_chats", "ai_search_chats", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3709, 39))) }

@delegate:ResourceContentHash(1983649614)
internal val Res.string.ai_settings_title: StringResource by lazy { StringResource("string:ai_settings_title", "ai_settings_title", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3749, 37))) }

@delegate:ResourceContentHash(-1319819630)
internal val Res.string.ai_show_api_key: StringResource by lazy { StringResource("string:ai_show_api_key", "ai_show_api_key", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3787, 39))) }

@delegate:ResourceContentHash(1884734609)
internal val Res.string.ai_suggestion_deadlines: StringResource by lazy { StringResource("string:ai_suggestion_deadlines", "ai_suggestion_deadlines", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3827, 59))) }

@delegate:ResourceContentHash(1410302591)
internal val Res.string.ai_suggestion_pending_tasks: StringResource by lazy { StringResource("string:ai_suggestion_pending_tasks", "ai_suggestion_pending_tasks", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3887, 67))) }

@delegate:ResourceContentHash(2009738523)
internal val Res.string.ai_suggestion_summarize: StringResource by lazy { StringResource("string:ai_suggestion_summarize", "ai_suggestion_summarize", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3955, 59))) }

@delegate:ResourceContentHash(-7167067)
internal val Res.string.ai_upload_your_own_model: StringResource by lazy { StringResource("string:ai_upload_your_own_model", "ai_upload_your_own_model", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4015, 60))) }

@delegate:ResourceContentHash(-567841778)
internal val Res.string.ai_uploaded_successfully: StringResource by lazy { StringResource("string:ai_uploaded_successfully", "ai_uploaded_successfully", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4076, 60))) }

@delegate:ResourceContentHash(1779809742)
internal val Res.string.ai_uploading_custom_model: StringResource by lazy { StringResource("string:ai_uploading_custom_model", "ai_uploading_custom_model", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4137, 65))) }

@delegate:ResourceContentHash(-2032330747)
internal val Res.string.ai_uploading_custom_model_warning: StringResource by lazy { StringResource("string:ai_uploading_custom_model_warning", "ai_uploading_custom_model_warning", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4203, 81))) }

@delegate:ResourceContentHash(710825484)
internal val Res.string.ai_whats_on_your_mind: StringResource by lazy { StringResource("string:ai_whats_on_your_mind", "ai_whats_on_your_mind", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4285, 57))) }

@delegate:ResourceContentHash(1599419292)
internal val Res.string.app_shell_ask_ai: StringResource by lazy { StringResource("string:app_shell_ask_ai", "app_shell_ask_ai", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4343, 32))) }

@delegate:ResourceContentHash(54702539)
internal val Res.string.app_shell_clear_search: StringResource by lazy { StringResource("string:app_shell_clear_search", "app_shell_clear_search", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4376, 46))) }

@delegate:ResourceContentHash(-370416451)
internal val Res.string.app_shell_close_search: StringResource by lazy { StringResource("string:app_shell_close_search", "app_shell_close_search", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4423, 46))) }

@delegate:ResourceContentHash(404254646)
internal val Res.string.app_shell_daily_notes: StringResource by lazy { StringResource("string:app_shell_daily_notes", "app_shell_daily_notes", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4470, 45))) }

@delegate:ResourceContentHash(-1055496477)
internal val Res.string.app_shell_home: StringResource by lazy { StringResource("string:app_shell_home", "app_shell_home", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4516, 30))) }

@delegate:ResourceContentHash(1300613712)
internal val Res.string.app_shell_search: StringResource by lazy { StringResource("string:app_shell_search", "app_shell_search", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4547, 32))) }

@delegate:ResourceContentHash(-1045827951)
internal val Res.string.app_shell_search_anything: StringResource by lazy { StringResource("string:app_shell_search_anything", "app_shell_search_anything", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4580, 53))) }

@delegate:ResourceContentHash(562408608)
internal val Res.string.birthday_indicator_label: StringResource by lazy { StringResource("string:birthday_indicator_label", "birthday_indicator_label", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4634, 56))) }

@delegate:ResourceContentHash(-2078014806)
internal val Res.string.block_action_added: StringResource by lazy { StringResource("string:block_action_added", "block_action_added", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4691, 50))) }

@delegate:ResourceContentHash(1494274753)
internal val Res.string.calendar_add: StringResource by lazy { StringResource("string:calendar_add", "calendar_add", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4742, 24))) }

@delegate:ResourceContentHash(-896875270)
internal val Res.string.calendar_add_category: StringResource by lazy { StringResource("string:calendar_add_category", "calendar_add_category", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4767, 45))) }

@delegate:ResourceContentHash(-1948659654)
internal val Res.string.calendar_all_day: StringResource by lazy { StringResource("string:calendar_all_day", "calendar_all_day", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4813, 36))) }

@delegate:ResourceContentHash(-1242801622)
internal val Res.string.calendar_all_day_on_date: StringResource by lazy { StringResource("string:calendar_all_day_on_date", "calendar_all_day_on_date", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4850, 52))) }

@delegate:ResourceContentHash(108717230)
internal val Res.string.calendar_birthday_title: StringResource by lazy { StringResource("string:calendar_birthday_title", "calendar_birthday_title", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4903, 43))) }

@delegate:ResourceContentHash(1661474959)
internal val Res.string.calendar_birthday_title_turning: StringResource by lazy { StringResource("string:calendar_birthday_title_turning", "calendar_birthday_title_turning", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4947, 71))) }

@InternalResourceApi
internal fun _collectCommonMainString1Resources(map: MutableMap<String, StringResource>) {
  map.put("ai_not_supported_by_hardware", Res.string.ai_not_supported_by_hardware)
  map.put("ai_pause_download", Res.string.ai_pause_download)
  map.put("ai_paused", Res.string.ai_paused)
  map.put("ai_proceed", Res.string.ai_proceed)
  map.put("ai_provider", Res.string.ai_provider)
  map.put("ai_provider_custom", Res.string.ai_provider_custom)
  map.put("ai_recent_chats", Res.string.ai_recent_chats)
  map.put("ai_recommended_balanced", Res.string.ai_recommended_balanced)
  map.put("ai_recommended_downloaded", Res.string.ai_recommended_downloaded)
  map.put("ai_rename", Res.string.ai_rename)
  map.put("ai_rename_chat", Res.string.ai_rename_chat)
  map.put("ai_response_length", Res.string.ai_response_length)
  map.put("ai_response_length_balanced", Res.string.ai_response_length_balanced)
  map.put("ai_response_length_balanced_subtitle", Res.string.ai_response_length_balanced_subtitle)
  map.put("ai_response_length_long", Res.string.ai_response_length_long)
  map.put("ai_response_length_long_subtitle", Res.string.ai_response_length_long_subtitle)
  map.put("ai_response_length_max", Res.string.ai_response_length_max)
  map.put("ai_response_length_max_subtitle", Res.string.ai_response_length_max_subtitle)
  map.put("ai_response_length_short", Res.string.ai_response_length_short)
  map.put("ai_response_length_short_subtitle", Res.string.ai_response_length_short_subtitle)
  map.put("ai_restore_model", Res.string.ai_restore_model)
  map.put("ai_resume_download", Res.string.ai_resume_download)
  map.put("ai_runs_privately", Res.string.ai_runs_privately)
  map.put("ai_search_chats", Res.string.ai_search_chats)
  map.put("ai_settings_title", Res.string.ai_settings_title)
  map.put("ai_show_api_key", Res.string.ai_show_api_key)
  map.put("ai_suggestion_deadlines", Res.string.ai_suggestion_deadlines)
  map.put("ai_suggestion_pending_tasks", Res.string.ai_suggestion_pending_tasks)
  map.put("ai_suggestion_summarize", Res.string.ai_suggestion_summarize)
  map.put("ai_upload_your_own_model", Res.string.ai_upload_your_own_model)
  map.put("ai_uploaded_successfully", Res.string.ai_uploaded_successfully)
  map.put("ai_uploading_custom_model", Res.string.ai_uploading_custom_model)
  map.put("ai_uploading_custom_model_warning", Res.string.ai_uploading_custom_model_warning)
  map.put("ai_whats_on_your_mind", Res.string.ai_whats_on_your_mind)
  map.put("app_shell_ask_ai", Res.string.app_shell_ask_ai)
  map.put("app_shell_clear_search", Res.string.app_shell_clear_search)
  map.put("app_shell_close_search", Res.string.app_shell_close_search)
  map.put("app_shell_daily_notes", Res.string.app_shell_daily_notes)
  map.put("app_shell_home", Res.string.app_shell_home)
  map.put("app_shell_search", Res.string.app_shell_search)
  map.put("app_shell_search_anything", Res.string.app_shell_search_anything)
  map.put("birthday_indicator_label", Res.string.birthday_indicator_label)
  map.put("block_action_added", Res.string.block_action_added)
  map.put("calendar_add", Res.string.calendar_add)
  map.put("calendar_add_category", Res.string.calendar_add_category)
  map.put("calendar_all_day", Res.string.calendar_all_day)
  map.put("calendar_all_day_on_date", Res.string.calendar_all_day_on_date)
  map.put("calendar_birthday_title", Res.string.calendar_birthday_title)
  map.put("calendar_birthday_title_turning", Res.string.calendar_birthday_title_turning)
}
