package fendato.shared.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

/**
 * Each path below is this prefix plus values/strings.commonMain.cvr; the two numbers after it are the byte offset and size of the entry's line in that file.
 */
private const val MD: String = "composeResources/fendato.shared.generated.resources/"

@delegate:ResourceContentHash(-471657591)
internal val Res.string.property_type_due_date: StringResource by lazy { StringResource("string:property_type_due_date", "property_type_due_date", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 58888, 42))) }

@delegate:ResourceContentHash(1493953825)
internal val Res.string.property_type_email: StringResource by lazy { StringResource("string:property_type_email", "property_type_email", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 58931, 35))) }

@delegate:ResourceContentHash(-1974392657)
internal val Res.string.property_type_formula: StringResource by lazy { StringResource("string:property_type_formula", "property_type_formula", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 58967, 41))) }

@delegate:ResourceContentHash(1614673099)
internal val Res.string.property_type_link: StringResource by lazy { StringResource("string:property_type_link", "property_type_link", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59009, 34))) }

@delegate:ResourceContentHash(-1320184445)
internal val Res.string.property_type_name: StringResource by lazy { StringResource("string:property_type_name", "property_type_name", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59044, 34))) }

@delegate:ResourceContentHash(-15224411)
internal val Res.string.property_type_number: StringResource by lazy { StringResource("string:property_type_number", "property_type_number", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59079, 36))) }

@delegate:ResourceContentHash(-1986783333)
internal val Res.string.property_type_people: StringResource by lazy { StringResource("string:property_type_people", "property_type_people", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59116, 36))) }

@delegate:ResourceContentHash(848131480)
internal val Res.string.property_type_phone: StringResource by lazy { StringResource("string:property_type_phone", "property_type_phone", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59153, 35))) }

@delegate:ResourceContentHash(2134104892)
internal val Res.string.property_type_status: StringResource by lazy { StringResource("string:property_type_status", "property_type_status", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59189, 36))) }

@delegate:ResourceContentHash(710420143)
internal val Res.string.property_type_tags: StringResource by lazy { StringResource("string:property_type_tags", "property_type_tags", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59226, 34))) }

@delegate:ResourceContentHash(-501517537)
internal val Res.string.property_value_type_checkbox: StringResource by lazy { StringResource("string:property_value_type_checkbox", "property_value_type_checkbox", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59261, 48))) }

@delegate:ResourceContentHash(1285371847)
internal val Res.string.property_value_type_date: StringResource by lazy { StringResource("string:property_value_type_date", "property_value_type_date", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59310, 40))) }

@delegate:ResourceContentHash(1437235063)
internal val Res.string.property_value_type_email: StringResource by lazy { StringResource("string:property_value_type_email", "property_value_type_email", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59351, 41))) }

@delegate:ResourceContentHash(1971180661)
internal val Res.string.property_value_type_formula: StringResource by lazy { StringResource("string:property_value_type_formula", "property_value_type_formula", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59393, 47))) }

@delegate:ResourceContentHash(1014931580)
internal val Res.string.property_value_type_link: StringResource by lazy { StringResource("string:property_value_type_link", "property_value_type_link", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59441, 40))) }

@delegate:ResourceContentHash(1866678194)
internal val Res.string.property_value_type_number: StringResource by lazy { StringResource("string:property_value_type_number", "property_value_type_number", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59482, 42))) }

@delegate:ResourceContentHash(832796124)
internal val Res.string.property_value_type_person: StringResource by lazy { StringResource("string:property_value_type_person", "property_value_type_person", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59525, 42))) }

@delegate:ResourceContentHash(189425981)
internal val Res.string.property_value_type_phone: StringResource by lazy { StringResource("string:property_value_type_phone", "property_value_type_phone", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59568, 41))) }

@delegate:ResourceContentHash(1488363475)
internal val Res.string.property_value_type_single_choice: StringResource by lazy { StringResource("string:property_value_type_single_choice", "property_value_type_single_choice", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59610, 61))) }

@delegate:ResourceContentHash(111721309)
internal val Res.string.property_value_type_tags: StringResource by lazy { StringResource("string:property_value_type_tags", "property_value_type_tags", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59672, 40))) }

@delegate:ResourceContentHash(-28745535)
internal val Res.string.property_value_type_text: StringResource by lazy { StringResource("string:property_value_type_text", "property_value_type_text", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59713, 40))) }

@delegate:ResourceContentHash(-503025299)
internal val Res.string.saved_name_canvas_group: StringResource by lazy { StringResource("string:saved_name_canvas_group", "saved_name_canvas_group", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59754, 43))) }

@delegate:ResourceContentHash(-203968681)
internal val Res.string.saved_name_inbox: StringResource by lazy { StringResource("string:saved_name_inbox", "saved_name_inbox", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59798, 32))) }

@delegate:ResourceContentHash(89451830)
internal val Res.string.saved_name_label_anniversary: StringResource by lazy { StringResource("string:saved_name_label_anniversary", "saved_name_label_anniversary", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59831, 52))) }

@delegate:ResourceContentHash(1729414913)
internal val Res.string.saved_name_label_birthday: StringResource by lazy { StringResource("string:saved_name_label_birthday", "saved_name_label_birthday", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59884, 45))) }

@delegate:ResourceContentHash(1975626109)
internal val Res.string.saved_name_label_blog: StringResource by lazy { StringResource("string:saved_name_label_blog", "saved_name_label_blog", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59930, 37))) }

@delegate:ResourceContentHash(-29876116)
internal val Res.string.saved_name_label_date: StringResource by lazy { StringResource("string:saved_name_label_date", "saved_name_label_date", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59968, 37))) }

@delegate:ResourceContentHash(-1915591018)
internal val Res.string.saved_name_label_home: StringResource by lazy { StringResource("string:saved_name_label_home", "saved_name_label_home", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 60006, 37))) }

@delegate:ResourceContentHash(233054274)
internal val Res.string.saved_name_label_main: StringResource by lazy { StringResource("string:saved_name_label_main", "saved_name_label_main", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 60044, 37))) }

@delegate:ResourceContentHash(553772673)
internal val Res.string.saved_name_label_mobile: StringResource by lazy { StringResource("string:saved_name_label_mobile", "saved_name_label_mobile", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 60082, 39))) }

@delegate:ResourceContentHash(-555854423)
internal val Res.string.saved_name_label_nickname: StringResource by lazy { StringResource("string:saved_name_label_nickname", "saved_name_label_nickname", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 60122, 45))) }

@delegate:ResourceContentHash(1388403797)
internal val Res.string.saved_name_label_personal: StringResource by lazy { StringResource("string:saved_name_label_personal", "saved_name_label_personal", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 60168, 45))) }

@delegate:ResourceContentHash(822183450)
internal val Res.string.saved_name_label_portfolio: StringResource by lazy { StringResource("string:saved_name_label_portfolio", "saved_name_label_portfolio", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 60214, 46))) }

@delegate:ResourceContentHash(762045709)
internal val Res.string.saved_name_label_work: StringResource by lazy { StringResource("string:saved_name_label_work", "saved_name_label_work", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 60261, 37))) }

@delegate:ResourceContentHash(1944338198)
internal val Res.string.saved_name_loading_preview: StringResource by lazy { StringResource("string:saved_name_loading_preview", "saved_name_loading_preview", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 60299, 58))) }

@delegate:ResourceContentHash(-1503729909)
internal val Res.string.saved_name_new_chat: StringResource by lazy { StringResource("string:saved_name_new_chat", "saved_name_new_chat", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 60358, 39))) }

@delegate:ResourceContentHash(-1803826948)
internal val Res.string.saved_name_numbered_view: StringResource by lazy { StringResource("string:saved_name_numbered_view", "saved_name_numbered_view", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 60398, 44))) }

@delegate:ResourceContentHash(-1981840375)
internal val Res.string.saved_name_others_folder: StringResource by lazy { StringResource("string:saved_name_others_folder", "saved_name_others_folder", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 60443, 40))) }

@delegate:ResourceContentHash(-925817828)
internal val Res.string.saved_name_personal_space: StringResource by lazy { StringResource("string:saved_name_personal_space", "saved_name_personal_space", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 60484, 45))) }

@delegate:ResourceContentHash(172175127)
internal val Res.string.saved_name_unknown_link: StringResource by lazy { StringResource("string:saved_name_unknown_link", "saved_name_unknown_link", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 60530, 39))) }

@delegate:ResourceContentHash(1154039209)
internal val Res.string.saved_name_view_copy: StringResource by lazy { StringResource("string:saved_name_view_copy", "saved_name_view_copy", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 60570, 40))) }

@delegate:ResourceContentHash(264103952)
internal val Res.string.search_add_to_favorites: StringResource by lazy { StringResource("string:search_add_to_favorites", "search_add_to_favorites", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 60611, 55))) }

@delegate:ResourceContentHash(-357761421)
internal val Res.string.search_notes: StringResource by lazy { StringResource("string:search_notes", "search_notes", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 60667, 28))) }

@delegate:ResourceContentHash(1899347068)
internal val Res.string.search_people: StringResource by lazy { StringResource("string:search_people", "search_people", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 60696, 29))) }

@delegate:ResourceContentHash(52338763)
internal val Res.string.search_remove_from_favorites: StringResource by lazy { StringResource("string:search_remove_from_favorites", "search_remove_from_favorites", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 60726, 64))) }

@delegate:ResourceContentHash(59491813)
internal val Res.string.select_rows: StringResource by lazy { StringResource("string:select_rows", "select_rows", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 60791, 35))) }

@delegate:ResourceContentHash(1943086877)
internal val Res.string.selfhost_copy_address: StringResource by lazy { StringResource("string:selfhost_copy_address", "selfhost_copy_address", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 60827, 45))) }

@delegate:ResourceContentHash(-523554674)
internal val Res.string.selfhost_copy_passphrase: StringResource by lazy { StringResource("string:selfhost_copy_passphrase", "selfhost_copy_passphrase", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 60873, 52))) }

@delegate:ResourceContentHash(1157781476)
internal val Res.string.selfhost_generate_new_passphrase: StringResource by lazy { StringResource("string:selfhost_generate_new_passphrase", "selfhost_generate_new_passphrase", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 60926, 72))) }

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
