package fendato.shared.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

/**
 * Each path below is this prefix plus values/strings.commonMain.cvr; the two numbers after it are the byte offset and size of the entry's line in that file.
 */
private const val MD: String = "composeResources/fendato.shared.generated.resources/"

@delegate:ResourceContentHash(-640333106)
internal val Res.string.note_editing_template: StringResource by lazy { StringResource("string:note_editing_template", "note_editing_template", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 49825, 53))) }

@delegate:ResourceContentHash(-1740106914)
internal val Res.string.note_empty_note_placeholder: StringResource by lazy { StringResource("string:note_empty_note_placeholder", "note_empty_note_placeholder", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 49879, 59))) }

@delegate:ResourceContentHash(-2082171835)
internal val Res.string.note_paste_image_link: StringResource by lazy { StringResource("string:note_paste_image_link", "note_paste_image_link", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 49939, 57))) }

@delegate:ResourceContentHash(850001919)
internal val Res.string.note_reposition: StringResource by lazy { StringResource("string:note_reposition", "note_reposition", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 49997, 39))) }

@delegate:ResourceContentHash(-1927486625)
internal val Res.string.note_save_position: StringResource by lazy { StringResource("string:note_save_position", "note_save_position", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 50037, 46))) }

@delegate:ResourceContentHash(-86835027)
internal val Res.string.notifications_birthday: StringResource by lazy { StringResource("string:notifications_birthday", "notifications_birthday", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 50084, 42))) }

@delegate:ResourceContentHash(-373229378)
internal val Res.string.notifications_birthday_today: StringResource by lazy { StringResource("string:notifications_birthday_today", "notifications_birthday_today", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 50127, 72))) }

@delegate:ResourceContentHash(1513898036)
internal val Res.string.notifications_birthday_turns_age: StringResource by lazy { StringResource("string:notifications_birthday_turns_age", "notifications_birthday_turns_age", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 50200, 68))) }

@delegate:ResourceContentHash(891152655)
internal val Res.string.notifications_daily_note: StringResource by lazy { StringResource("string:notifications_daily_note", "notifications_daily_note", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 50269, 48))) }

@delegate:ResourceContentHash(-1162466379)
internal val Res.string.notifications_daily_title: StringResource by lazy { StringResource("string:notifications_daily_title", "notifications_daily_title", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 50318, 61))) }

@delegate:ResourceContentHash(2015500143)
internal val Res.string.notifications_task_reminder: StringResource by lazy { StringResource("string:notifications_task_reminder", "notifications_task_reminder", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 50380, 55))) }

@delegate:ResourceContentHash(-76172200)
internal val Res.string.notifications_unfinished_task: StringResource by lazy { StringResource("string:notifications_unfinished_task", "notifications_unfinished_task", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 50436, 57))) }

@delegate:ResourceContentHash(1820957818)
internal val Res.string.onboarding_ai_headline: StringResource by lazy { StringResource("string:onboarding_ai_headline", "onboarding_ai_headline", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 50494, 78))) }

@delegate:ResourceContentHash(-516053014)
internal val Res.string.onboarding_ai_lead: StringResource by lazy { StringResource("string:onboarding_ai_lead", "onboarding_ai_lead", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 50573, 94))) }

@delegate:ResourceContentHash(859507134)
internal val Res.string.onboarding_blocks_detail: StringResource by lazy { StringResource("string:onboarding_blocks_detail", "onboarding_blocks_detail", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 50668, 120))) }

@delegate:ResourceContentHash(1432635502)
internal val Res.string.onboarding_blocks_headline: StringResource by lazy { StringResource("string:onboarding_blocks_headline", "onboarding_blocks_headline", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 50789, 66))) }

@delegate:ResourceContentHash(81020658)
internal val Res.string.onboarding_blocks_lead: StringResource by lazy { StringResource("string:onboarding_blocks_lead", "onboarding_blocks_lead", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 50856, 106))) }

@delegate:ResourceContentHash(1969543764)
internal val Res.string.onboarding_continue: StringResource by lazy { StringResource("string:onboarding_continue", "onboarding_continue", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 50963, 39))) }

@delegate:ResourceContentHash(-2104315309)
internal val Res.string.onboarding_daily_detail: StringResource by lazy { StringResource("string:onboarding_daily_detail", "onboarding_daily_detail", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 51003, 115))) }

@delegate:ResourceContentHash(1010333044)
internal val Res.string.onboarding_daily_headline: StringResource by lazy { StringResource("string:onboarding_daily_headline", "onboarding_daily_headline", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 51119, 61))) }

@delegate:ResourceContentHash(-1007113824)
internal val Res.string.onboarding_daily_lead: StringResource by lazy { StringResource("string:onboarding_daily_lead", "onboarding_daily_lead", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 51181, 77))) }

@delegate:ResourceContentHash(-1113516022)
internal val Res.string.onboarding_done_button: StringResource by lazy { StringResource("string:onboarding_done_button", "onboarding_done_button", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 51259, 50))) }

@delegate:ResourceContentHash(1557486987)
internal val Res.string.onboarding_done_detail: StringResource by lazy { StringResource("string:onboarding_done_detail", "onboarding_done_detail", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 51310, 90))) }

@delegate:ResourceContentHash(-2029583701)
internal val Res.string.onboarding_done_headline: StringResource by lazy { StringResource("string:onboarding_done_headline", "onboarding_done_headline", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 51401, 52))) }

@delegate:ResourceContentHash(-1881757623)
internal val Res.string.onboarding_done_lead: StringResource by lazy { StringResource("string:onboarding_done_lead", "onboarding_done_lead", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 51454, 56))) }

@delegate:ResourceContentHash(-523626631)
internal val Res.string.onboarding_layout_headline: StringResource by lazy { StringResource("string:onboarding_layout_headline", "onboarding_layout_headline", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 51511, 58))) }

@delegate:ResourceContentHash(-1222808801)
internal val Res.string.onboarding_one_more_thing: StringResource by lazy { StringResource("string:onboarding_one_more_thing", "onboarding_one_more_thing", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 51570, 53))) }

@delegate:ResourceContentHash(-608035102)
internal val Res.string.onboarding_permissions_headline: StringResource by lazy { StringResource("string:onboarding_permissions_headline", "onboarding_permissions_headline", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 51624, 63))) }

@delegate:ResourceContentHash(-1990633275)
internal val Res.string.onboarding_privacy_detail_desktop: StringResource by lazy { StringResource("string:onboarding_privacy_detail_desktop", "onboarding_privacy_detail_desktop", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 51688, 149))) }

@delegate:ResourceContentHash(2136925043)
internal val Res.string.onboarding_privacy_detail_mobile: StringResource by lazy { StringResource("string:onboarding_privacy_detail_mobile", "onboarding_privacy_detail_mobile", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 51838, 144))) }

@delegate:ResourceContentHash(-1327790767)
internal val Res.string.onboarding_privacy_headline: StringResource by lazy { StringResource("string:onboarding_privacy_headline", "onboarding_privacy_headline", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 51983, 59))) }

@delegate:ResourceContentHash(-260004059)
internal val Res.string.onboarding_privacy_lead: StringResource by lazy { StringResource("string:onboarding_privacy_lead", "onboarding_privacy_lead", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 52043, 71))) }

@delegate:ResourceContentHash(2092302553)
internal val Res.string.onboarding_scrollbars_headline: StringResource by lazy { StringResource("string:onboarding_scrollbars_headline", "onboarding_scrollbars_headline", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 52115, 54))) }

@delegate:ResourceContentHash(450345175)
internal val Res.string.onboarding_scrollbars_lead: StringResource by lazy { StringResource("string:onboarding_scrollbars_lead", "onboarding_scrollbars_lead", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 52170, 82))) }

@delegate:ResourceContentHash(-1208758493)
internal val Res.string.onboarding_sync_detail: StringResource by lazy { StringResource("string:onboarding_sync_detail", "onboarding_sync_detail", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 52253, 146))) }

@delegate:ResourceContentHash(-2140697494)
internal val Res.string.onboarding_sync_headline: StringResource by lazy { StringResource("string:onboarding_sync_headline", "onboarding_sync_headline", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 52400, 56))) }

@delegate:ResourceContentHash(-1137289096)
internal val Res.string.onboarding_sync_lead: StringResource by lazy { StringResource("string:onboarding_sync_lead", "onboarding_sync_lead", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 52457, 92))) }

@delegate:ResourceContentHash(1798929122)
internal val Res.string.onboarding_text_size_headline: StringResource by lazy { StringResource("string:onboarding_text_size_headline", "onboarding_text_size_headline", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 52550, 49))) }

@delegate:ResourceContentHash(-705774129)
internal val Res.string.onboarding_text_size_lead: StringResource by lazy { StringResource("string:onboarding_text_size_lead", "onboarding_text_size_lead", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 52600, 77))) }

@delegate:ResourceContentHash(-486626810)
internal val Res.string.onboarding_typeface_headline: StringResource by lazy { StringResource("string:onboarding_typeface_headline", "onboarding_typeface_headline", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 52678, 48))) }

@delegate:ResourceContentHash(979607188)
internal val Res.string.onboarding_typeface_lead: StringResource by lazy { StringResource("string:onboarding_typeface_lead", "onboarding_typeface_lead", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 52727, 76))) }

@delegate:ResourceContentHash(-476878425)
internal val Res.string.onboarding_welcome_button: StringResource by lazy { StringResource("string:onboarding_welcome_button", "onboarding_welcome_button", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 52804, 49))) }

@delegate:ResourceContentHash(1126763305)
internal val Res.string.onboarding_welcome_headline: StringResource by lazy { StringResource("string:onboarding_welcome_headline", "onboarding_welcome_headline", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 52854, 59))) }

@delegate:ResourceContentHash(-1699928838)
internal val Res.string.onboarding_welcome_lead: StringResource by lazy { StringResource("string:onboarding_welcome_lead", "onboarding_welcome_lead", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 52914, 79))) }

@delegate:ResourceContentHash(-306502668)
internal val Res.string.overview_section_tasks: StringResource by lazy { StringResource("string:overview_section_tasks", "overview_section_tasks", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 52994, 38))) }

@delegate:ResourceContentHash(2143034311)
internal val Res.string.overview_tasks_add_task: StringResource by lazy { StringResource("string:overview_tasks_add_task", "overview_tasks_add_task", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 53033, 43))) }

@delegate:ResourceContentHash(1030759689)
internal val Res.string.overview_tasks_add_task_description: StringResource by lazy { StringResource("string:overview_tasks_add_task_description", "overview_tasks_add_task_description", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 53077, 75))) }

@delegate:ResourceContentHash(251601531)
internal val Res.string.overview_tasks_all_caught_up: StringResource by lazy { StringResource("string:overview_tasks_all_caught_up", "overview_tasks_all_caught_up", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 53153, 56))) }

@delegate:ResourceContentHash(-111144563)
internal val Res.string.overview_tasks_completed: StringResource by lazy { StringResource("string:overview_tasks_completed", "overview_tasks_completed", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 53210, 44))) }

@InternalResourceApi
internal fun _collectCommonMainString17Resources(map: MutableMap<String, StringResource>) {
  map.put("note_editing_template", Res.string.note_editing_template)
  map.put("note_empty_note_placeholder", Res.string.note_empty_note_placeholder)
  map.put("note_paste_image_link", Res.string.note_paste_image_link)
  map.put("note_reposition", Res.string.note_reposition)
  map.put("note_save_position", Res.string.note_save_position)
  map.put("notifications_birthday", Res.string.notifications_birthday)
  map.put("notifications_birthday_today", Res.string.notifications_birthday_today)
  map.put("notifications_birthday_turns_age", Res.string.notifications_birthday_turns_age)
  map.put("notifications_daily_note", Res.string.notifications_daily_note)
  map.put("notifications_daily_title", Res.string.notifications_daily_title)
  map.put("notifications_task_reminder", Res.string.notifications_task_reminder)
  map.put("notifications_unfinished_task", Res.string.notifications_unfinished_task)
  map.put("onboarding_ai_headline", Res.string.onboarding_ai_headline)
  map.put("onboarding_ai_lead", Res.string.onboarding_ai_lead)
  map.put("onboarding_blocks_detail", Res.string.onboarding_blocks_detail)
  map.put("onboarding_blocks_headline", Res.string.onboarding_blocks_headline)
  map.put("onboarding_blocks_lead", Res.string.onboarding_blocks_lead)
  map.put("onboarding_continue", Res.string.onboarding_continue)
  map.put("onboarding_daily_detail", Res.string.onboarding_daily_detail)
  map.put("onboarding_daily_headline", Res.string.onboarding_daily_headline)
  map.put("onboarding_daily_lead", Res.string.onboarding_daily_lead)
  map.put("onboarding_done_button", Res.string.onboarding_done_button)
  map.put("onboarding_done_detail", Res.string.onboarding_done_detail)
  map.put("onboarding_done_headline", Res.string.onboarding_done_headline)
  map.put("onboarding_done_lead", Res.string.onboarding_done_lead)
  map.put("onboarding_layout_headline", Res.string.onboarding_layout_headline)
  map.put("onboarding_one_more_thing", Res.string.onboarding_one_more_thing)
  map.put("onboarding_permissions_headline", Res.string.onboarding_permissions_headline)
  map.put("onboarding_privacy_detail_desktop", Res.string.onboarding_privacy_detail_desktop)
  map.put("onboarding_privacy_detail_mobile", Res.string.onboarding_privacy_detail_mobile)
  map.put("onboarding_privacy_headline", Res.string.onboarding_privacy_headline)
  map.put("onboarding_privacy_lead", Res.string.onboarding_privacy_lead)
  map.put("onboarding_scrollbars_headline", Res.string.onboarding_scrollbars_headline)
  map.put("onboarding_scrollbars_lead", Res.string.onboarding_scrollbars_lead)
  map.put("onboarding_sync_detail", Res.string.onboarding_sync_detail)
  map.put("onboarding_sync_headline", Res.string.onboarding_sync_headline)
  map.put("onboarding_sync_lead", Res.string.onboarding_sync_lead)
  map.put("onboarding_text_size_headline", Res.string.onboarding_text_size_headline)
  map.put("onboarding_text_size_lead", Res.string.onboarding_text_size_lead)
  map.put("onboarding_typeface_headline", Res.string.onboarding_typeface_headline)
  map.put("onboarding_typeface_lead", Res.string.onboarding_typeface_lead)
  map.put("onboarding_welcome_button", Res.string.onboarding_welcome_button)
  map.put("onboarding_welcome_headline", Res.string.onboarding_welcome_headline)
  map.put("onboarding_welcome_lead", Res.string.onboarding_welcome_lead)
  map.put("overview_section_tasks", Res.string.overview_section_tasks)
  map.put("overview_tasks_add_task", Res.string.overview_tasks_add_task)
  map.put("overview_tasks_add_task_description", Res.string.overview_tasks_add_task_description)
  map.put("overview_tasks_all_caught_up", Res.string.overview_tasks_all_caught_up)
  map.put("overview_tasks_completed", Res.string.overview_tasks_completed)
}
