package fendato.shared.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

/**
 * Each path below is this prefix plus values/strings.commonMain.cvr; the two numbers after it are the byte offset and size of the entry's line in that file.
 */
private const val MD: String = "composeResources/fendato.shared.generated.resources/"

@delegate:ResourceContentHash(1075656013)
internal val Res.string.property_type_due_date: StringResource by lazy { StringResource("string:property_type_due_date", "property_type_due_date", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 55592, 50))) }

@delegate:ResourceContentHash(-1253461539)
internal val Res.string.property_type_email: StringResource by lazy { StringResource("string:property_type_email", "property_type_email", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 55643, 43))) }

@delegate:ResourceContentHash(-425976811)
internal val Res.string.property_type_formula: StringResource by lazy { StringResource("string:property_type_formula", "property_type_formula", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 55687, 45))) }

@delegate:ResourceContentHash(-1732345747)
internal val Res.string.property_type_link: StringResource by lazy { StringResource("string:property_type_link", "property_type_link", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 55733, 38))) }

@delegate:ResourceContentHash(-372116831)
internal val Res.string.property_type_name: StringResource by lazy { StringResource("string:property_type_name", "property_type_name", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 55772, 38))) }

@delegate:ResourceContentHash(952981944)
internal val Res.string.property_type_number: StringResource by lazy { StringResource("string:property_type_number", "property_type_number", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 55811, 44))) }

@delegate:ResourceContentHash(-1037732591)
internal val Res.string.property_type_people: StringResource by lazy { StringResource("string:property_type_people", "property_type_people", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 55856, 44))) }

@delegate:ResourceContentHash(1817440102)
internal val Res.string.property_type_phone: StringResource by lazy { StringResource("string:property_type_phone", "property_type_phone", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 55901, 43))) }

@delegate:ResourceContentHash(-1190689843)
internal val Res.string.property_type_status: StringResource by lazy { StringResource("string:property_type_status", "property_type_status", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 55945, 44))) }

@delegate:ResourceContentHash(1662062677)
internal val Res.string.property_type_tags: StringResource by lazy { StringResource("string:property_type_tags", "property_type_tags", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 55990, 38))) }

@delegate:ResourceContentHash(1070224716)
internal val Res.string.property_value_type_checkbox: StringResource by lazy { StringResource("string:property_value_type_checkbox", "property_value_type_checkbox", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 56029, 64))) }

@delegate:ResourceContentHash(-1455519284)
internal val Res.string.property_value_type_date: StringResource by lazy { StringResource("string:property_value_type_date", "property_value_type_date", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 56094, 52))) }

@delegate:ResourceContentHash(-1283279020)
internal val Res.string.property_value_type_email: StringResource by lazy { StringResource("string:property_value_type_email", "property_value_type_email", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 56147, 57))) }

@delegate:ResourceContentHash(-728211607)
internal val Res.string.property_value_type_formula: StringResource by lazy { StringResource("string:property_value_type_formula", "property_value_type_formula", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 56205, 59))) }

@delegate:ResourceContentHash(-1702871526)
internal val Res.string.property_value_type_link: StringResource by lazy { StringResource("string:property_value_type_link", "property_value_type_link", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 56265, 52))) }

@delegate:ResourceContentHash(-830747864)
internal val Res.string.property_value_type_number: StringResource by lazy { StringResource("string:property_value_type_number", "property_value_type_number", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 56318, 58))) }

@delegate:ResourceContentHash(-1882295997)
internal val Res.string.property_value_type_person: StringResource by lazy { StringResource("string:property_value_type_person", "property_value_type_person", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 56377, 58))) }

@delegate:ResourceContentHash(1790422975)
internal val Res.string.property_value_type_phone: StringResource by lazy { StringResource("string:property_value_type_phone", "property_value_type_phone", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 56436, 57))) }

@delegate:ResourceContentHash(-1223898505)
internal val Res.string.property_value_type_single_choice: StringResource by lazy { StringResource("string:property_value_type_single_choice", "property_value_type_single_choice", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 56494, 73))) }

@delegate:ResourceContentHash(1714803669)
internal val Res.string.property_value_type_tags: StringResource by lazy { StringResource("string:property_value_type_tags", "property_value_type_tags", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 56568, 52))) }

@delegate:ResourceContentHash(1575945539)
internal val Res.string.property_value_type_text: StringResource by lazy { StringResource("string:property_value_type_text", "property_value_type_text", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 56621, 52))) }

@delegate:ResourceContentHash(1102648878)
internal val Res.string.saved_name_canvas_group: StringResource by lazy { StringResource("string:saved_name_canvas_group", "saved_name_canvas_group", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 56674, 55))) }

@delegate:ResourceContentHash(1422708147)
internal val Res.string.saved_name_inbox: StringResource by lazy { StringResource("string:saved_name_inbox", "saved_name_inbox", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 56730, 40))) }

@delegate:ResourceContentHash(1696973053)
internal val Res.string.saved_name_label_anniversary: StringResource by lazy { StringResource("string:saved_name_label_anniversary", "saved_name_label_anniversary", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 56771, 68))) }

@delegate:ResourceContentHash(-936909320)
internal val Res.string.saved_name_label_birthday: StringResource by lazy { StringResource("string:saved_name_label_birthday", "saved_name_label_birthday", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 56840, 61))) }

@delegate:ResourceContentHash(-689595882)
internal val Res.string.saved_name_label_blog: StringResource by lazy { StringResource("string:saved_name_label_blog", "saved_name_label_blog", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 56902, 49))) }

@delegate:ResourceContentHash(1601477903)
internal val Res.string.saved_name_label_date: StringResource by lazy { StringResource("string:saved_name_label_date", "saved_name_label_date", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 56952, 49))) }

@delegate:ResourceContentHash(-1740962013)
internal val Res.string.saved_name_label_home: StringResource by lazy { StringResource("string:saved_name_label_home", "saved_name_label_home", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 57002, 49))) }

@delegate:ResourceContentHash(408666382)
internal val Res.string.saved_name_label_main: StringResource by lazy { StringResource("string:saved_name_label_main", "saved_name_label_main", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 57052, 49))) }

@delegate:ResourceContentHash(749761850)
internal val Res.string.saved_name_label_mobile: StringResource by lazy { StringResource("string:saved_name_label_mobile", "saved_name_label_mobile", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 57102, 55))) }

@delegate:ResourceContentHash(-378156920)
internal val Res.string.saved_name_label_nickname: StringResource by lazy { StringResource("string:saved_name_label_nickname", "saved_name_label_nickname", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 57158, 61))) }

@delegate:ResourceContentHash(1587848730)
internal val Res.string.saved_name_label_personal: StringResource by lazy { StringResource("string:saved_name_label_personal", "saved_name_label_personal", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 57220, 61))) }

@delegate:ResourceContentHash(1003336709)
internal val Res.string.saved_name_label_portfolio: StringResource by lazy { StringResource("string:saved_name_label_portfolio", "saved_name_label_portfolio", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 57282, 62))) }

@delegate:ResourceContentHash(963695151)
internal val Res.string.saved_name_label_work: StringResource by lazy { StringResource("string:saved_name_label_work", "saved_name_label_work", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 57345, 49))) }

@delegate:ResourceContentHash(-2147370950)
internal val Res.string.saved_name_loading_preview: StringResource by lazy { StringResource("string:saved_name_loading_preview", "saved_name_loading_preview", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 57395, 62))) }

@delegate:ResourceContentHash(-1300352593)
internal val Res.string.saved_name_new_chat: StringResource by lazy { StringResource("string:saved_name_new_chat", "saved_name_new_chat", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 57458, 47))) }

@delegate:ResourceContentHash(-1580191748)
internal val Res.string.saved_name_numbered_view: StringResource by lazy { StringResource("string:saved_name_numbered_view", "saved_name_numbered_view", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 57506, 56))) }

@delegate:ResourceContentHash(-1776616009)
internal val Res.string.saved_name_others_folder: StringResource by lazy { StringResource("string:saved_name_others_folder", "saved_name_others_folder", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 57563, 56))) }

@delegate:ResourceContentHash(-699471622)
internal val Res.string.saved_name_personal_space: StringResource by lazy { StringResource("string:saved_name_personal_space", "saved_name_personal_space", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 57620, 61))) }

@delegate:ResourceContentHash(380229659)
internal val Res.string.saved_name_unknown_link: StringResource by lazy { StringResource("string:saved_name_unknown_link", "saved_name_unknown_link", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 57682, 55))) }

@delegate:ResourceContentHash(1382589899)
internal val Res.string.saved_name_view_copy: StringResource by lazy { StringResource("string:saved_name_view_copy", "saved_name_view_copy", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 57738, 48))) }

@delegate:ResourceContentHash(474124632)
internal val Res.string.search_add_to_favorites: StringResource by lazy { StringResource("string:search_add_to_favorites", "search_add_to_favorites", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 57787, 55))) }

@delegate:ResourceContentHash(-127721189)
internal val Res.string.search_notes: StringResource by lazy { StringResource("string:search_notes", "search_notes", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 57843, 28))) }

@delegate:ResourceContentHash(2129387300)
internal val Res.string.search_people: StringResource by lazy { StringResource("string:search_people", "search_people", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 57872, 29))) }

@delegate:ResourceContentHash(282378995)
internal val Res.string.search_remove_from_favorites: StringResource by lazy { StringResource("string:search_remove_from_favorites", "search_remove_from_favorites", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 57902, 64))) }

@delegate:ResourceContentHash(288906434)
internal val Res.string.select_rows: StringResource by lazy { StringResource("string:select_rows", "select_rows", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 57967, 35))) }

@delegate:ResourceContentHash(-1520628016)
internal val Res.string.selfhost_copy_address: StringResource by lazy { StringResource("string:selfhost_copy_address", "selfhost_copy_address", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 58003, 45))) }

@delegate:ResourceContentHash(307072118)
internal val Res.string.selfhost_copy_passphrase: StringResource by lazy { StringResource("string:selfhost_copy_passphrase", "selfhost_copy_passphrase", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 58049, 52))) }

@delegate:ResourceContentHash(1989033879)
internal val Res.string.selfhost_generate_new_passphrase: StringResource by lazy { StringResource("string:selfhost_generate_new_passphrase", "selfhost_generate_new_passphrase", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 58102, 72))) }

@InternalResourceApi
internal fun _collectCommonMainString20Resources(map: MutableMap<String, StringResource>) {
  map.put("property_type_due_date", Res.string.property_type_due_date)
  map.put("property_type_email", Res.string.property_type_email)
  map.put("property_type_formula", Res.string.property_type_formula)
  map.put("property_type_link", Res.string.property_type_link)
  map.put("property_type_name", Res.string.property_type_name)
  map.put("property_type_number", Res.string.property_type_number)
  map.put("property_type_people", Res.string.property_type_people)
  map.put("property_type_phone", Res.string.property_type_phone)
  map.put("property_type_status", Res.string.property_type_status)
  map.put("property_type_tags", Res.string.property_type_tags)
  map.put("property_value_type_checkbox", Res.string.property_value_type_checkbox)
  map.put("property_value_type_date", Res.string.property_value_type_date)
  map.put("property_value_type_email", Res.string.property_value_type_email)
  map.put("property_value_type_formula", Res.string.property_value_type_formula)
  map.put("property_value_type_link", Res.string.property_value_type_link)
  map.put("property_value_type_number", Res.string.property_value_type_number)
  map.put("property_value_type_person", Res.string.property_value_type_person)
  map.put("property_value_type_phone", Res.string.property_value_type_phone)
  map.put("property_value_type_single_choice", Res.string.property_value_type_single_choice)
  map.put("property_value_type_tags", Res.string.property_value_type_tags)
  map.put("property_value_type_text", Res.string.property_value_type_text)
  map.put("saved_name_canvas_group", Res.string.saved_name_canvas_group)
  map.put("saved_name_inbox", Res.string.saved_name_inbox)
  map.put("saved_name_label_anniversary", Res.string.saved_name_label_anniversary)
  map.put("saved_name_label_birthday", Res.string.saved_name_label_birthday)
  map.put("saved_name_label_blog", Res.string.saved_name_label_blog)
  map.put("saved_name_label_date", Res.string.saved_name_label_date)
  map.put("saved_name_label_home", Res.string.saved_name_label_home)
  map.put("saved_name_label_main", Res.string.saved_name_label_main)
  map.put("saved_name_label_mobile", Res.string.saved_name_label_mobile)
  map.put("saved_name_label_nickname", Res.string.saved_name_label_nickname)
  map.put("saved_name_label_personal", Res.string.saved_name_label_personal)
  map.put("saved_name_label_portfolio", Res.string.saved_name_label_portfolio)
  map.put("saved_name_label_work", Res.string.saved_name_label_work)
  map.put("saved_name_loading_preview", Res.string.saved_name_loading_preview)
  map.put("saved_name_new_chat", Res.string.saved_name_new_chat)
  map.put("saved_name_numbered_view", Res.string.saved_name_numbered_view)
  map.put("saved_name_others_folder", Res.string.saved_name_others_folder)
  map.put("saved_name_personal_space", Res.string.saved_name_personal_space)
  map.put("saved_name_unknown_link", Res.string.saved_name_unknown_link)
  map.put("saved_name_view_copy", Res.string.saved_name_view_copy)
  map.put("search_add_to_favorites", Res.string.search_add_to_favorites)
  map.put("search_notes", Res.string.search_notes)
  map.put("search_people", Res.string.search_people)
  map.put("search_remove_from_favorites", Res.string.search_remove_from_favorites)
  map.put("select_rows", Res.string.select_rows)
  map.put("selfhost_copy_address", Res.string.selfhost_copy_address)
  map.put("selfhost_copy_passphrase", Res.string.selfhost_copy_passphrase)
  map.put("selfhost_generate_new_passphrase", Res.string.selfhost_generate_new_passphrase)
}
