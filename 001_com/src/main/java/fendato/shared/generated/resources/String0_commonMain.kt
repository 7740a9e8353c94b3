package fendato.shared.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

/**
 * Each path below is this prefix plus values/strings.commonMain.cvr; the two numbers after it are the byte offset and size of the entry's line in that file.
 */
private const val MD: String = "composeResources/fendato.shared.generated.resources/"

@delegate:ResourceContentHash(-167578367)
internal val Res.string.ai_api_key: StringResource by lazy { StringResource("string:ai_api_key", "ai_api_key", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10, 30))) }

@delegate:ResourceContentHash(-393943730)
internal val Res.string.ai_api_key_saved: StringResource by lazy { StringResource("string:ai_api_key_saved", "ai_api_key_saved", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 41, 44))) }

@delegate:ResourceContentHash(1685049169)
internal val Res.string.ai_ask_fendato: StringResource by lazy { StringResource("string:ai_ask_fendato", "ai_ask_fendato", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 86, 38))) }

@delegate:ResourceContentHash(-2120866330)
internal val Res.string.ai_base_url: StringResource by lazy { StringResource("string:ai_base_url", "ai_base_url", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 125, 31))) }

@delegate:ResourceContentHash(2085741443)
internal val Res.string.ai_chat_history: StringResource by lazy { StringResource("string:ai_chat_history", "ai_chat_history", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 157, 39))) }

@delegate:ResourceContentHash(795324713)
internal val Res.string.ai_chat_history_title: StringResource by lazy { StringResource("string:ai_chat_history_title", "ai_chat_history_title", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 197, 45))) }

@delegate:ResourceContentHash(-1210970905)
internal val Res.string.ai_chat_name: StringResource by lazy { StringResource("string:ai_chat_name", "ai_chat_name", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 243, 32))) }

@delegate:ResourceContentHash(307058043)
internal val Res.string.ai_chat_options: StringResource by lazy { StringResource("string:ai_chat_options", "ai_chat_options", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 276, 39))) }

@delegate:ResourceContentHash(-1038438346)
internal val Res.string.ai_chat_options_title: StringResource by lazy { StringResource("string:ai_chat_options_title", "ai_chat_options_title", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 316, 45))) }

@delegate:ResourceContentHash(-1369064540)
internal val Res.string.ai_choose_ai_model: StringResource by lazy { StringResource("string:ai_choose_ai_model", "ai_choose_ai_model", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 362, 46))) }

@delegate:ResourceContentHash(-1216313160)
internal val Res.string.ai_choose_ai_model_title: StringResource by lazy { StringResource("string:ai_choose_ai_model_title", "ai_choose_ai_model_title", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 409, 52))) }

@delegate:ResourceContentHash(1425144824)
internal val Res.string.ai_context_length: StringResource by lazy { StringResource("string:ai_context_length", "ai_context_length", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 462, 45))) }

@delegate:ResourceContentHash(1728043797)
internal val Res.string.ai_context_length_hint: StringResource by lazy { StringResource("string:ai_context_length_hint", "ai_context_length_hint", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 508, 146))) }

@delegate:ResourceContentHash(380523763)
internal val Res.string.ai_copy: StringResource by lazy { StringResource("string:ai_copy", "ai_copy", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 655, 23))) }

@delegate:ResourceContentHash(-2085319971)
internal val Res.string.ai_copying_model_file: StringResource by lazy { StringResource("string:ai_copying_model_file", "ai_copying_model_file", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 679, 73))) }

@delegate:ResourceContentHash(1947309787)
internal val Res.string.ai_delete_api_key_message: StringResource by lazy { StringResource("string:ai_delete_api_key_message", "ai_delete_api_key_message", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 753, 137))) }

@delegate:ResourceContentHash(1816718360)
internal val Res.string.ai_delete_api_key_question: StringResource by lazy { StringResource("string:ai_delete_api_key_question", "ai_delete_api_key_question", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 891, 62))) }

@delegate:ResourceContentHash(1312982390)
internal val Res.string.ai_delete_model: StringResource by lazy { StringResource("string:ai_delete_model", "ai_delete_model", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 954, 39))) }

@delegate:ResourceContentHash(-1393675776)
internal val Res.string.ai_delete_this_chat: StringResource by lazy { StringResource("string:ai_delete_this_chat", "ai_delete_this_chat", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 994, 51))) }

@delegate:ResourceContentHash(-11347503)
internal val Res.string.ai_delete_this_chat_message: StringResource by lazy { StringResource("string:ai_delete_this_chat_message", "ai_delete_this_chat_message", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1046, 103))) }

@delegate:ResourceContentHash(1381004226)
internal val Res.string.ai_download: StringResource by lazy { StringResource("string:ai_download", "ai_download", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1150, 31))) }

@delegate:ResourceContentHash(-618756270)
internal val Res.string.ai_downloading_percent: StringResource by lazy { StringResource("string:ai_downloading_percent", "ai_downloading_percent", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1182, 58))) }

@delegate:ResourceContentHash(2099532585)
internal val Res.string.ai_edit_prompt: StringResource by lazy { StringResource("string:ai_edit_prompt", "ai_edit_prompt", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1241, 38))) }

@delegate:ResourceContentHash(-2142804666)
internal val Res.string.ai_enter_model_name: StringResource by lazy { StringResource("string:ai_enter_model_name", "ai_enter_model_name", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1280, 55))) }

@delegate:ResourceContentHash(554540484)
internal val Res.string.ai_enter_provider_api_key: StringResource by lazy { StringResource("string:ai_enter_provider_api_key", "ai_enter_provider_api_key", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1336, 65))) }

@delegate:ResourceContentHash(1098978213)
internal val Res.string.ai_external_ai: StringResource by lazy { StringResource("string:ai_external_ai", "ai_external_ai", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1402, 38))) }

@delegate:ResourceContentHash(-1868957727)
internal val Res.string.ai_external_ai_active: StringResource by lazy { StringResource("string:ai_external_ai_active", "ai_external_ai_active", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1441, 45))) }

@delegate:ResourceContentHash(1162499814)
internal val Res.string.ai_external_ai_sheet_subtitle: StringResource by lazy { StringResource("string:ai_external_ai_sheet_subtitle", "ai_external_ai_sheet_subtitle", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1487, 149))) }

@delegate:ResourceContentHash(1611583745)
internal val Res.string.ai_external_ai_subtitle: StringResource by lazy { StringResource("string:ai_external_ai_subtitle", "ai_external_ai_subtitle", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1637, 91))) }

@delegate:ResourceContentHash(227305691)
internal val Res.string.ai_fine_tuning: StringResource by lazy { StringResource("string:ai_fine_tuning", "ai_fine_tuning", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1729, 38))) }

@delegate:ResourceContentHash(49073586)
internal val Res.string.ai_hide_api_key: StringResource by lazy { StringResource("string:ai_hide_api_key", "ai_hide_api_key", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1768, 39))) }

@delegate:ResourceContentHash(-1304290797)
internal val Res.string.ai_installed_models: StringResource by lazy { StringResource("string:ai_installed_models", "ai_installed_models", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1808, 51))) }

@delegate:ResourceContentHash(-715516314)
internal val Res.string.ai_knowledge_default: StringResource by lazy { StringResource("string:ai_knowledge_default", "ai_knowledge_default", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1860, 64))) }

@delegate:ResourceContentHash(-1861005)
internal val Res.string.ai_knowledge_default_subtitle: StringResource by lazy { StringResource("string:ai_knowledge_default_subtitle", "ai_knowledge_default_subtitle", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1925, 149))) }

@delegate:ResourceContentHash(-1299684823)
internal val Res.string.ai_knowledge_notes_only: StringResource by lazy { StringResource("string:ai_knowledge_notes_only", "ai_knowledge_notes_only", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2075, 47))) }

@delegate:ResourceContentHash(-1775066930)
internal val Res.string.ai_knowledge_notes_only_subtitle: StringResource by lazy { StringResource("string:ai_knowledge_notes_only_subtitle", "ai_knowledge_notes_only_subtitle", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2123, 92))) }

@delegate:ResourceContentHash(1050301322)
internal val Res.string.ai_knowledge_source: StringResource by lazy { StringResource("string:ai_knowledge_source", "ai_knowledge_source", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2216, 51))) }

@delegate:ResourceContentHash(350464012)
internal val Res.string.ai_knowledge_world_only: StringResource by lazy { StringResource("string:ai_knowledge_world_only", "ai_knowledge_world_only", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2268, 63))) }

@delegate:ResourceContentHash(541450022)
internal val Res.string.ai_knowledge_world_only_subtitle: StringResource by lazy { StringResource("string:ai_knowledge_world_only_subtitle", "ai_knowledge_world_only_subtitle", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2332, 88))) }

@delegate:ResourceContentHash(1841971120)
internal val Res.string.ai_local_ai: StringResource by lazy { StringResource("string:ai_local_ai", "ai_local_ai", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2421, 31))) }

@delegate:ResourceContentHash(1028494844)
internal val Res.string.ai_local_ai_subtitle: StringResource by lazy { StringResource("string:ai_local_ai_subtitle", "ai_local_ai_subtitle", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2453, 80))) }

@delegate:ResourceContentHash(-521023182)
internal val Res.string.ai_manage_on_device_models: StringResource by lazy { StringResource("string:ai_manage_on_device_models", "ai_manage_on_device_models", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2534, 66))) }

@delegate:ResourceContentHash(1550661487)
internal val Res.string.ai_model: StringResource by lazy { StringResource("string:ai_model", "ai_model", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2601, 24))) }

@delegate:ResourceContentHash(58080628)
internal val Res.string.ai_model_local: StringResource by lazy { StringResource("string:ai_model_local", "ai_model_local", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2626, 42))) }

@delegate:ResourceContentHash(178897978)
internal val Res.string.ai_model_pending_deletion: StringResource by lazy { StringResource("string:ai_model_pending_deletion", "ai_model_pending_deletion", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2669, 53))) }

@delegate:ResourceContentHash(1461670590)
internal val Res.string.ai_model_unavailable: StringResource by lazy { StringResource("string:ai_model_unavailable", "ai_model_unavailable", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2723, 56))) }

@delegate:ResourceContentHash(-774346673)
internal val Res.string.ai_new_chat: StringResource by lazy { StringResource("string:ai_new_chat", "ai_new_chat", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2780, 31))) }

@delegate:ResourceContentHash(1911502030)
internal val Res.string.ai_no_chats_match: StringResource by lazy { StringResource("string:ai_no_chats_match", "ai_no_chats_match", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2812, 61))) }

@delegate:ResourceContentHash(118628768)
internal val Res.string.ai_no_chats_yet: StringResource by lazy { StringResource("string:ai_no_chats_yet", "ai_no_chats_yet", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2874, 39))) }

@InternalResourceApi
internal fun _collectCommonMainString0Resources(map: MutableMap<String, StringResource>) {
  map.put("ai_api_key", Res.string.ai_api_key)
  map.put("ai_api_key_saved", Res.string.ai_api_key_saved)
  map.put("ai_ask_fendato", Res.string.ai_ask_fendato)
  map.put("ai_base_url", Res.string.ai_base_url)
  map.put("ai_chat_history", Res.string.ai_chat_history)
  map.put("ai_chat_history_title", Res.string.ai_chat_history_title)
  map.put("ai_chat_name", Res.string.ai_chat_name)
  map.put("ai_chat_options", Res.string.ai_chat_options)
  map.put("ai_chat_options_title", Res.string.ai_chat_options_title)
  map.put("ai_choose_ai_model", Res.string.ai_choose_ai_model)
  map.put("ai_choose_ai_model_title", Res.string.ai_choose_ai_model_title)
  map.put("ai_context_length", Res.string.ai_context_length)
  map.put("ai_context_length_hint", Res.string.ai_context_length_hint)
  map.put("ai_copy", Res.string.ai_copy)
  map.put("ai_copying_model_file", Res.string.ai_copying_model_file)
  map.put("ai_delete_api_key_message", Res.string.ai_delete_api_key_message)
  map.put("ai_delete_api_key_question", Res.string.ai_delete_api_key_question)
  map.put("ai_delete_model", Res.string.ai_delete_model)
  map.put("ai_delete_this_chat", Res.string.ai_delete_this_chat)
  map.put("ai_delete_this_chat_message", Res.string.ai_delete_this_chat_message)
  map.put("ai_download", Res.string.ai_download)
  map.put("ai_downloading_percent", Res.string.ai_downloading_percent)
  map.put("ai_edit_prompt", Res.string.ai_edit_prompt)
  map.put("ai_enter_model_name", Res.string.ai_enter_model_name)
  map.put("ai_enter_provider_api_key", Res.string.ai_enter_provider_api_key)
  map.put("ai_external_ai", Res.string.ai_external_ai)
  map.put("ai_external_ai_active", Res.string.ai_external_ai_active)
  map.put("ai_external_ai_sheet_subtitle", Res.string.ai_external_ai_sheet_subtitle)
  map.put("ai_external_ai_subtitle", Res.string.ai_external_ai_subtitle)
  map.put("ai_fine_tuning", Res.string.ai_fine_tuning)
  map.put("ai_hide_api_key", Res.string.ai_hide_api_key)
  map.put("ai_installed_models", Res.string.ai_installed_models)
  map.put("ai_knowledge_default", Res.string.ai_knowledge_default)
  map.put("ai_knowledge_default_subtitle", Res.string.ai_knowledge_default_subtitle)
  map.put("ai_knowledge_notes_only", Res.string.ai_knowledge_notes_only)
  map.put("ai_knowledge_notes_only_subtitle", Res.string.ai_knowledge_notes_only_subtitle)
  map.put("ai_knowledge_source", Res.string.ai_knowledge_source)
  map.put("ai_knowledge_world_only", Res.string.ai_knowledge_world_only)
  map.put("ai_knowledge_world_only_subtitle", Res.string.ai_knowledge_world_only_subtitle)
  map.put("ai_local_ai", Res.string.ai_local_ai)
  map.put("ai_local_ai_subtitle", Res.string.ai_local_ai_subtitle)
  map.put("ai_manage_on_device_models", Res.string.ai_manage_on_device_models)
  map.put("ai_model", Res.string.ai_model)
  map.put("ai_model_local", Res.string.ai_model_local)
  map.put("ai_model_pending_deletion", Res.string.ai_model_pending_deletion)
  map.put("ai_model_unavailable", Res.string.ai_model_unavailable)
  map.put("ai_new_chat", Res.string.ai_new_chat)
  map.put("ai_no_chats_match", Res.string.ai_no_chats_match)
  map.put("ai_no_chats_yet", Res.string.ai_no_chats_yet)
}
