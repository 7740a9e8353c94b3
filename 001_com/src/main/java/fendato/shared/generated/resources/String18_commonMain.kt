package fendato.shared.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

/**
 * Each path below is this prefix plus values/strings.commonMain.cvr; the two numbers after it are the byte offset and size of the entry's line in that file.
 */
private const val MD: String = "composeResources/fendato.shared.generated.resources/"

@delegate:ResourceContentHash(1986610912)
internal val Res.string.overview_tasks_completed_tasks: StringResource by lazy { StringResource("string:overview_tasks_completed_tasks", "overview_tasks_completed_tasks", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 53255, 58))) }

@delegate:ResourceContentHash(511680409)
internal val Res.string.overview_tasks_hide_completed: StringResource by lazy { StringResource("string:overview_tasks_hide_completed", "overview_tasks_hide_completed", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 53314, 57))) }

@delegate:ResourceContentHash(-2129079740)
internal val Res.string.overview_tasks_none_completed: StringResource by lazy { StringResource("string:overview_tasks_none_completed", "overview_tasks_none_completed", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 53372, 61))) }

@delegate:ResourceContentHash(-244739498)
internal val Res.string.overview_tasks_note: StringResource by lazy { StringResource("string:overview_tasks_note", "overview_tasks_note", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 53434, 35))) }

@delegate:ResourceContentHash(750396725)
internal val Res.string.overview_tasks_repeating: StringResource by lazy { StringResource("string:overview_tasks_repeating", "overview_tasks_repeating", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 53470, 44))) }

@delegate:ResourceContentHash(-1619443813)
internal val Res.string.overview_tasks_show_completed: StringResource by lazy { StringResource("string:overview_tasks_show_completed", "overview_tasks_show_completed", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 53515, 57))) }

@delegate:ResourceContentHash(1512330426)
internal val Res.string.overview_tasks_today: StringResource by lazy { StringResource("string:overview_tasks_today", "overview_tasks_today", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 53573, 36))) }

@delegate:ResourceContentHash(1140026624)
internal val Res.string.overview_tasks_tomorrow: StringResource by lazy { StringResource("string:overview_tasks_tomorrow", "overview_tasks_tomorrow", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 53610, 43))) }

@delegate:ResourceContentHash(-1709360590)
internal val Res.string.overview_tasks_yesterday: StringResource by lazy { StringResource("string:overview_tasks_yesterday", "overview_tasks_yesterday", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 53654, 44))) }

@delegate:ResourceContentHash(-313191660)
internal val Res.string.people_add_address: StringResource by lazy { StringResource("string:people_add_address", "people_add_address", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 53699, 42))) }

@delegate:ResourceContentHash(878489041)
internal val Res.string.people_add_birthday: StringResource by lazy { StringResource("string:people_add_birthday", "people_add_birthday", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 53742, 43))) }

@delegate:ResourceContentHash(1422680236)
internal val Res.string.people_add_company: StringResource by lazy { StringResource("string:people_add_company", "people_add_company", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 53786, 42))) }

@delegate:ResourceContentHash(2143622161)
internal val Res.string.people_add_custom: StringResource by lazy { StringResource("string:people_add_custom", "people_add_custom", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 53829, 41))) }

@delegate:ResourceContentHash(2071194389)
internal val Res.string.people_add_email: StringResource by lazy { StringResource("string:people_add_email", "people_add_email", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 53871, 36))) }

@delegate:ResourceContentHash(787367988)
internal val Res.string.people_add_phone: StringResource by lazy { StringResource("string:people_add_phone", "people_add_phone", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 53908, 36))) }

@delegate:ResourceContentHash(386351602)
internal val Res.string.people_add_relationship: StringResource by lazy { StringResource("string:people_add_relationship", "people_add_relationship", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 53945, 55))) }

@delegate:ResourceContentHash(-1367302816)
internal val Res.string.people_add_role: StringResource by lazy { StringResource("string:people_add_role", "people_add_role", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 54001, 35))) }

@delegate:ResourceContentHash(-1544034143)
internal val Res.string.people_add_social: StringResource by lazy { StringResource("string:people_add_social", "people_add_social", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 54037, 41))) }

@delegate:ResourceContentHash(1454707410)
internal val Res.string.people_add_website: StringResource by lazy { StringResource("string:people_add_website", "people_add_website", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 54079, 42))) }

@delegate:ResourceContentHash(-702511149)
internal val Res.string.people_all_day: StringResource by lazy { StringResource("string:people_all_day", "people_all_day", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 54267, 34))) }

@delegate:ResourceContentHash(2023091987)
internal val Res.string.people_already_importing_contacts: StringResource by lazy { StringResource("string:people_already_importing_contacts", "people_already_importing_contacts", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 54302, 89))) }

@delegate:ResourceContentHash(433936918)
internal val Res.string.people_already_in_people: StringResource by lazy { StringResource("string:people_already_in_people", "people_already_in_people", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 54392, 56))) }

@delegate:ResourceContentHash(-2076683040)
internal val Res.string.people_birthday_with_age: StringResource by lazy { StringResource("string:people_birthday_with_age", "people_birthday_with_age", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 54449, 64))) }

@delegate:ResourceContentHash(-1433238734)
internal val Res.string.people_call: StringResource by lazy { StringResource("string:people_call", "people_call", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 54514, 27))) }

@delegate:ResourceContentHash(1096386694)
internal val Res.string.people_change_icon: StringResource by lazy { StringResource("string:people_change_icon", "people_change_icon", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 54542, 42))) }

@delegate:ResourceContentHash(-362800275)
internal val Res.string.people_change_photo: StringResource by lazy { StringResource("string:people_change_photo", "people_change_photo", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 54585, 43))) }

@delegate:ResourceContentHash(-218961197)
internal val Res.string.people_choose_contact_files: StringResource by lazy { StringResource("string:people_choose_contact_files", "people_choose_contact_files", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 54629, 63))) }

@delegate:ResourceContentHash(1151722966)
internal val Res.string.people_copied: StringResource by lazy { StringResource("string:people_copied", "people_copied", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 54693, 29))) }

@delegate:ResourceContentHash(-720475045)
internal val Res.string.people_copy: StringResource by lazy { StringResource("string:people_copy", "people_copy", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 54723, 27))) }

@delegate:ResourceContentHash(-2084658927)
internal val Res.string.people_could_not_add_contacts: StringResource by lazy { StringResource("string:people_could_not_add_contacts", "people_could_not_add_contacts", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 54751, 73))) }

@delegate:ResourceContentHash(-1187052146)
internal val Res.string.people_could_not_copy: StringResource by lazy { StringResource("string:people_could_not_copy", "people_could_not_copy", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 54825, 49))) }

@delegate:ResourceContentHash(-179748552)
internal val Res.string.people_could_not_create_person: StringResource by lazy { StringResource("string:people_could_not_create_person", "people_could_not_create_person", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 54875, 70))) }

@delegate:ResourceContentHash(-755709533)
internal val Res.string.people_could_not_open_link: StringResource by lazy { StringResource("string:people_could_not_open_link", "people_could_not_open_link", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 54946, 66))) }

@delegate:ResourceContentHash(1263472311)
internal val Res.string.people_could_not_read_file: StringResource by lazy { StringResource("string:people_could_not_read_file", "people_could_not_read_file", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 55013, 66))) }

@delegate:ResourceContentHash(377106235)
internal val Res.string.people_could_not_remove_detail: StringResource by lazy { StringResource("string:people_could_not_remove_detail", "people_could_not_remove_detail", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 55080, 78))) }

@delegate:ResourceContentHash(2112749089)
internal val Res.string.people_could_not_save_detail: StringResource by lazy { StringResource("string:people_could_not_save_detail", "people_could_not_save_detail", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 55159, 72))) }

@delegate:ResourceContentHash(1507182411)
internal val Res.string.people_detail_address: StringResource by lazy { StringResource("string:people_detail_address", "people_detail_address", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 55297, 41))) }

@delegate:ResourceContentHash(-1093440002)
internal val Res.string.people_detail_birthday: StringResource by lazy { StringResource("string:people_detail_birthday", "people_detail_birthday", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 55339, 42))) }

@delegate:ResourceContentHash(-1051972571)
internal val Res.string.people_detail_company: StringResource by lazy { StringResource("string:people_detail_company", "people_detail_company", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 55382, 41))) }

@delegate:ResourceContentHash(-762938574)
internal val Res.string.people_detail_custom: StringResource by lazy { StringResource("string:people_detail_custom", "people_detail_custom", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 55424, 36))) }

@delegate:ResourceContentHash(-850072439)
internal val Res.string.people_detail_email: StringResource by lazy { StringResource("string:people_detail_email", "people_detail_email", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 55461, 35))) }

@delegate:ResourceContentHash(2141644724)
internal val Res.string.people_detail_phone: StringResource by lazy { StringResource("string:people_detail_phone", "people_detail_phone", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 55497, 35))) }

@delegate:ResourceContentHash(-771169596)
internal val Res.string.people_detail_relationship: StringResource by lazy { StringResource("string:people_detail_relationship", "people_detail_relationship", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 55533, 50))) }

@delegate:ResourceContentHash(354339312)
internal val Res.string.people_detail_role: StringResource by lazy { StringResource("string:people_detail_role", "people_detail_role", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 55584, 34))) }

@delegate:ResourceContentHash(-758478258)
internal val Res.string.people_detail_social: StringResource by lazy { StringResource("string:people_detail_social", "people_detail_social", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 55619, 36))) }

@delegate:ResourceContentHash(-1622974819)
internal val Res.string.people_detail_website: StringResource by lazy { StringResource("string:people_detail_website", "people_detail_website", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 55656, 41))) }

@delegate:ResourceContentHash(4337326)
internal val Res.string.people_details: StringResource by lazy { StringResource("string:people_details", "people_details", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 55698, 34))) }

@delegate:ResourceContentHash(93170509)
internal val Res.string.people_edit_address: StringResource by lazy { StringResource("string:people_edit_address", "people_edit_address", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 55733, 43))) }

@delegate:ResourceContentHash(-1827067073)
internal val Res.string.people_edit_birthday: StringResource by lazy { StringResource("string:people_edit_birthday", "people_edit_birthday", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 55777, 48))) }

@InternalResourceApi
internal fun _collectCommonMainString18Resources(map: MutableMap<String, StringResource>) {
  map.put("overview_tasks_completed_tasks", Res.string.overview_tasks_completed_tasks)
  map.put("overview_tasks_hide_completed", Res.string.overview_tasks_hide_completed)
  map.put("overview_tasks_none_completed", Res.string.overview_tasks_none_completed)
  map.put("overview_tasks_note", Res.string.overview_tasks_note)
  map.put("overview_tasks_repeating", Res.string.overview_tasks_repeating)
  map.put("overview_tasks_show_completed", Res.string.overview_tasks_show_completed)
  map.put("overview_tasks_today", Res.string.overview_tasks_today)
  map.put("overview_tasks_tomorrow", Res.string.overview_tasks_tomorrow)
  map.put("overview_tasks_yesterday", Res.string.overview_tasks_yesterday)
  map.put("people_add_address", Res.string.people_add_address)
  map.put("people_add_birthday", Res.string.people_add_birthday)
  map.put("people_add_company", Res.string.people_add_company)
  map.put("people_add_custom", Res.string.people_add_custom)
  map.put("people_add_email", Res.string.people_add_email)
  map.put("people_add_phone", Res.string.people_add_phone)
  map.put("people_add_relationship", Res.string.people_add_relationship)
  map.put("people_add_role", Res.string.people_add_role)
  map.put("people_add_social", Res.string.people_add_social)
  map.put("people_add_website", Res.string.people_add_website)
  map.put("people_all_day", Res.string.people_all_day)
  map.put("people_already_importing_contacts", Res.string.people_already_importing_contacts)
  map.put("people_already_in_people", Res.string.people_already_in_people)
  map.put("people_birthday_with_age", Res.string.people_birthday_with_age)
  map.put("people_call", Res.string.people_call)
  map.put("people_change_icon", Res.string.people_change_icon)
  map.put("people_change_photo", Res.string.people_change_photo)
  map.put("people_choose_contact_files", Res.string.people_choose_contact_files)
  map.put("people_copied", Res.string.people_copied)
  map.put("people_copy", Res.string.people_copy)
  map.put("people_could_not_add_contacts", Res.string.people_could_not_add_contacts)
  map.put("people_could_not_copy", Res.string.people_could_not_copy)
  map.put("people_could_not_create_person", Res.string.people_could_not_create_person)
  map.put("people_could_not_open_link", Res.string.people_could_not_open_link)
  map.put("people_could_not_read_file", Res.string.people_could_not_read_file)
  map.put("people_could_not_remove_detail", Res.string.people_could_not_remove_detail)
  map.put("people_could_not_save_detail", Res.string.people_could_not_save_detail)
  map.put("people_detail_address", Res.string.people_detail_address)
  map.put("people_detail_birthday", Res.string.people_detail_birthday)
  map.put("people_detail_company", Res.string.people_detail_company)
  map.put("people_detail_custom", Res.string.people_detail_custom)
  map.put("people_detail_email", Res.string.people_detail_email)
  map.put("people_detail_phone", Res.string.people_detail_phone)
  map.put("people_detail_relationship", Res.string.people_detail_relationship)
  map.put("people_detail_role", Res.string.people_detail_role)
  map.put("people_detail_social", Res.string.people_detail_social)
  map.put("people_detail_website", Res.string.people_detail_website)
  map.put("people_details", Res.string.people_details)
  map.put("people_edit_address", Res.string.people_edit_address)
  map.put("people_edit_birthday", Res.string.people_edit_birthday)
}
