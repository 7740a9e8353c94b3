package fendato.shared.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

/**
 * Each path below is this prefix plus values/strings.commonMain.cvr; the two numbers after it are the byte offset and size of the entry's line in that file.
 */
private const val MD: String = "composeResources/fendato.shared.generated.resources/"

@delegate:ResourceContentHash(-369092270)
internal val Res.string.ai_not_supported_by_hardware: StringResource by lazy { StringResource("string:ai_not_supported_by_hardware", "ai_not_supported_by_hardware", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2914, 88))) }

@delegate:ResourceContentHash(-1768121527)
internal val Res.string.ai_pause_download: StringResource by lazy { StringResource("string:ai_pause_download", "ai_pause_download", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3003, 45))) }

@delegate:ResourceContentHash(-1196474938)
internal val Res.string.ai_paused: StringResource by lazy { StringResource("string:ai_paused", "ai_paused", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3049, 25))) }

@delegate:ResourceContentHash(20134745)
internal val Res.string.ai_proceed: StringResource by lazy { StringResource("string:ai_proceed", "ai_proceed", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3075, 30))) }

@delegate:ResourceContentHash(828830562)
internal val Res.string.ai_provider: StringResource by lazy { StringResource("string:ai_provider", "ai_provider", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3106, 31))) }

@delegate:ResourceContentHash(-2019246618)
internal val Res.string.ai_provider_custom: StringResource by lazy { StringResource("string:ai_provider_custom", "ai_provider_custom", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3138, 34))) }

@delegate:ResourceContentHash(178924698)
internal val Res.string.ai_recent_chats: StringResource by lazy { StringResource("string:ai_recent_chats", "ai_recent_chats", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3173, 39))) }

@delegate:ResourceContentHash(-903974490)
internal val Res.string.ai_recommended_balanced: StringResource by lazy { StringResource("string:ai_recommended_balanced", "ai_recommended_balanced", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3213, 59))) }

@delegate:ResourceContentHash(1277606694)
internal val Res.string.ai_recommended_downloaded: StringResource by lazy { StringResource("string:ai_recommended_downloaded", "ai_recommended_downloaded", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3273, 65))) }

@delegate:ResourceContentHash(-1004061134)
internal val Res.string.ai_rename: StringResource by lazy { StringResource("string:ai_rename", "ai_rename", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3339, 25))) }

@delegate:ResourceContentHash(-517987000)
internal val Res.string.ai_rename_chat: StringResource by lazy { StringResource("string:ai_rename_chat", "ai_rename_chat", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3365, 38))) }

@delegate:ResourceContentHash(-1208278518)
internal val Res.string.ai_response_length: StringResource by lazy { StringResource("string:ai_response_length", "ai_response_length", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3404, 46))) }

@delegate:ResourceContentHash(840758624)
internal val Res.string.ai_response_length_balanced: StringResource by lazy { StringResource("string:ai_response_length_balanced", "ai_response_length_balanced", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3451, 47))) }

@delegate:ResourceContentHash(1947010398)
internal val Res.string.ai_response_length_balanced_subtitle: StringResource by lazy { StringResource("string:ai_response_length_balanced_subtitle", "ai_response_length_balanced_subtitle", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3499, 68))) }

@delegate:ResourceContentHash(584139376)
internal val Res.string.ai_response_length_long: StringResource by lazy { StringResource("string:ai_response_length_long", "ai_response_length_long", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3568, 39))) }

@delegate:ResourceContentHash(1466188476)
internal val Res.string.ai_response_length_long_subtitle: StringResource by lazy { StringResource("string:ai_response_length_long_subtitle", "ai_response_length_long_subtitle", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3608, 64))) }

@delegate:ResourceContentHash(-1621633903)
internal val Res.string.ai_response_length_max: StringResource by lazy { StringResource("string:ai_response_length_max", "ai_response_length_max", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3673, 42))) }

@delegate:ResourceContentHash(2035212026)
internal val Res.string.ai_response_length_max_subtitle: StringResource by lazy { StringResource("string:ai_response_length_max_subtitle", "ai_response_length_max_subtitle", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3716, 75))) }

@delegate:ResourceContentHash(-1581673623)
internal val Res.string.ai_response_length_short: StringResource by lazy { StringResource("string:ai_response_length_short", "ai_response_length_short", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3792, 40))) }

@delegate:ResourceContentHash(-280434489)
internal val Res.string.ai_response_length_short_subtitle: StringResource by lazy { StringResource("string:ai_response_length_short_subtitle", "ai_response_length_short_subtitle", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3833, 65))) }

@delegate:ResourceContentHash(1834186172)
internal val Res.string.ai_restore_model: StringResource by lazy { StringResource("string:ai_restore_model", "ai_restore_model", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3899, 44))) }

@delegate:ResourceContentHash(1840165087)
internal val Res.string.ai_resume_download: StringResource by lazy { StringResource("string:ai_resume_download", "ai_resume_download", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3944, 46))) }

@delegate:ResourceContentHash(1805125969)
internal val Res.string.ai_runs_privately: StringResource by lazy { StringResource("string:ai_runs_privately", "ai_runs_privately", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3991, 65))) }

@delegate:ResourceContentHash(-850262461)
internal val Res.string.ai_search_chats: StringResource by lazy { StringResource("string:ai_search_chats", "ai_search_chats", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4057, 39))) }

@delegate:ResourceContentHash(-1619660010)
internal val Res.string.ai_settings_title: StringResource by lazy { StringResource("string:ai_settings_title", "ai_settings_title", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4097, 41))) }

@delegate:ResourceContentHash(-608648878)
internal val Res.string.ai_show_api_key: StringResource by lazy { StringResource("string:ai_show_api_key", "ai_show_api_key", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4139, 39))) }

@delegate:ResourceContentHash(-1718455822)
internal val Res.string.ai_suggestion_deadlines: StringResource by lazy { StringResource("string:ai_suggestion_deadlines", "ai_suggestion_deadlines", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4179, 71))) }

@delegate:ResourceContentHash(2123082082)
internal val Res.string.ai_suggestion_pending_tasks: StringResource by lazy { StringResource("string:ai_suggestion_pending_tasks", "ai_suggestion_pending_tasks", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4251, 71))) }

@delegate:ResourceContentHash(-1572330114)
internal val Res.string.ai_suggestion_summarize: StringResource by lazy { StringResource("string:ai_suggestion_summarize", "ai_suggestion_summarize", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4323, 67))) }

@delegate:ResourceContentHash(85989390)
internal val Res.string.ai_upload_your_own_model: StringResource by lazy { StringResource("string:ai_upload_your_own_model", "ai_upload_your_own_model", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4391, 60))) }

@delegate:ResourceContentHash(-455291409)
internal val Res.string.ai_uploaded_successfully: StringResource by lazy { StringResource("string:ai_uploaded_successfully", "ai_uploaded_successfully", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4452, 52))) }

@delegate:ResourceContentHash(1891496201)
internal val Res.string.ai_uploading_custom_model: StringResource by lazy { StringResource("string:ai_uploading_custom_model", "ai_uploading_custom_model", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4505, 65))) }

@delegate:ResourceContentHash(-11649664)
internal val Res.string.ai_uploading_custom_model_warning: StringResource by lazy { StringResource("string:ai_uploading_custom_model_warning", "ai_uploading_custom_model_warning", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4571, 101))) }

@delegate:ResourceContentHash(824358985)
internal val Res.string.ai_whats_on_your_mind: StringResource by lazy { StringResource("string:ai_whats_on_your_mind", "ai_whats_on_your_mind", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4673, 57))) }

@delegate:ResourceContentHash(1712952793)
internal val Res.string.app_shell_ask_ai: StringResource by lazy { StringResource("string:app_shell_ask_ai", "app_shell_ask_ai", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4731, 32))) }

@delegate:ResourceContentHash(168236040)
internal val Res.string.app_shell_clear_search: StringResource by lazy { StringResource("string:app_shell_clear_search", "app_shell_clear_search", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4764, 46))) }

@delegate:ResourceContentHash(-256882950)
internal val Res.string.app_shell_close_search: StringResource by lazy { StringResource("string:app_shell_close_search", "app_shell_close_search", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4811, 46))) }

@delegate:ResourceContentHash(517162536)
internal val Res.string.app_shell_daily_notes: StringResource by lazy { StringResource("string:app_shell_daily_notes", "app_shell_daily_notes", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4858, 45))) }

@delegate:ResourceContentHash(-941962976)
internal val Res.string.app_shell_home: StringResource by lazy { StringResource("string:app_shell_home", "app_shell_home", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4904, 30))) }

@delegate:ResourceContentHash(1414147213)
internal val Res.string.app_shell_search: StringResource by lazy { StringResource("string:app_shell_search", "app_shell_search", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4935, 32))) }

@delegate:ResourceContentHash(-932920057)
internal val Res.string.app_shell_search_anything: StringResource by lazy { StringResource("string:app_shell_search_anything", "app_shell_search_anything", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4968, 57))) }

@delegate:ResourceContentHash(1277273411)
internal val Res.string.birthday_indicator_label: StringResource by lazy { StringResource("string:birthday_indicator_label", "birthday_indicator_label", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5026, 44))) }

@delegate:ResourceContentHash(-1364133102)
internal val Res.string.block_action_added: StringResource by lazy { StringResource("string:block_action_added", "block_action_added", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5071, 42))) }

@delegate:ResourceContentHash(-2087674749)
internal val Res.string.calendar_add: StringResource by lazy { StringResource("string:calendar_add", "calendar_add", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5114, 24))) }

@delegate:ResourceContentHash(-183857476)
internal val Res.string.calendar_add_category: StringResource by lazy { StringResource("string:calendar_add_category", "calendar_add_category", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5139, 45))) }

@delegate:ResourceContentHash(-1255035801)
internal val Res.string.calendar_all_day: StringResource by lazy { StringResource("string:calendar_all_day", "calendar_all_day", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5185, 36))) }

@delegate:ResourceContentHash(-529783828)
internal val Res.string.calendar_all_day_on_date: StringResource by lazy { StringResource("string:calendar_all_day_on_date", "calendar_all_day_on_date", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5222, 52))) }

@delegate:ResourceContentHash(802341112)
internal val Res.string.calendar_birthday_title: StringResource by lazy { StringResource("string:calendar_birthday_title", "calendar_birthday_title", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5275, 51))) }

@delegate:ResourceContentHash(-1919610658)
internal val Res.string.calendar_birthday_title_turning: StringResource by lazy { StringResource("string:calendar_birthday_title_turning", "calendar_birthday_title_turning", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5327, 59))) }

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
