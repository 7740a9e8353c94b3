package fendato.shared.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

/**
 * Each path below is this prefix plus values/strings.commonMain.cvr; the two numbers after it are the byte offset and size of the entry's line in that file.
 */
private const val MD: String = "composeResources/fendato.shared.generated.resources/"

@delegate:ResourceContentHash(-1908268025)
internal val Res.string.message_sync_waiting_for_mobile_data: StringResource by lazy { StringResource("string:message_sync_waiting_for_mobile_data", "message_sync_waiting_for_mobile_data", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 41656, 88))) }

@delegate:ResourceContentHash(170542487)
internal val Res.string.message_sync_waiting_for_network: StringResource by lazy { StringResource("string:message_sync_waiting_for_network", "message_sync_waiting_for_network", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 41745, 80))) }

@delegate:ResourceContentHash(1244484168)
internal val Res.string.message_sync_waiting_for_wifi: StringResource by lazy { StringResource("string:message_sync_waiting_for_wifi", "message_sync_waiting_for_wifi", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 41826, 73))) }

@delegate:ResourceContentHash(-1135799454)
internal val Res.string.message_unknown_error: StringResource by lazy { StringResource("string:message_unknown_error", "message_unknown_error", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 41900, 49))) }

@delegate:ResourceContentHash(-1105065719)
internal val Res.string.message_unlock_credentials_description: StringResource by lazy { StringResource("string:message_unlock_credentials_description", "message_unlock_credentials_description", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 41950, 110))) }

@delegate:ResourceContentHash(-148703277)
internal val Res.string.message_unlock_credentials_title: StringResource by lazy { StringResource("string:message_unlock_credentials_title", "message_unlock_credentials_title", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 42061, 64))) }

@delegate:ResourceContentHash(-1489772015)
internal val Res.string.message_webdav_needs_https: StringResource by lazy { StringResource("string:message_webdav_needs_https", "message_webdav_needs_https", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 42126, 94))) }

@delegate:ResourceContentHash(-553442986)
internal val Res.string.message_webdav_not_a_url: StringResource by lazy { StringResource("string:message_webdav_not_a_url", "message_webdav_not_a_url", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 42221, 80))) }

@delegate:ResourceContentHash(326599203)
internal val Res.string.movie_change_title: StringResource by lazy { StringResource("string:movie_change_title", "movie_change_title", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 42302, 42))) }

@delegate:ResourceContentHash(1025969183)
internal val Res.string.movie_couldnt_find_on_tmdb: StringResource by lazy { StringResource("string:movie_couldnt_find_on_tmdb", "movie_couldnt_find_on_tmdb", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 42345, 70))) }

@delegate:ResourceContentHash(576063185)
internal val Res.string.movie_couldnt_find_title_toast: StringResource by lazy { StringResource("string:movie_couldnt_find_title_toast", "movie_couldnt_find_title_toast", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 42416, 70))) }

@delegate:ResourceContentHash(1600093866)
internal val Res.string.movie_couldnt_load_title_toast: StringResource by lazy { StringResource("string:movie_couldnt_load_title_toast", "movie_couldnt_load_title_toast", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 42487, 70))) }

@delegate:ResourceContentHash(-531308040)
internal val Res.string.movie_date_added: StringResource by lazy { StringResource("string:movie_date_added", "movie_date_added", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 42558, 40))) }

@delegate:ResourceContentHash(-1274071149)
internal val Res.string.movie_delete_block: StringResource by lazy { StringResource("string:movie_delete_block", "movie_delete_block", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 42599, 42))) }

@delegate:ResourceContentHash(-1884892073)
internal val Res.string.movie_episode_short: StringResource by lazy { StringResource("string:movie_episode_short", "movie_episode_short", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 42642, 35))) }

@delegate:ResourceContentHash(-2044275557)
internal val Res.string.movie_filter_condition_after: StringResource by lazy { StringResource("string:movie_filter_condition_after", "movie_filter_condition_after", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 42678, 44))) }

@delegate:ResourceContentHash(171481373)
internal val Res.string.movie_filter_condition_at_least: StringResource by lazy { StringResource("string:movie_filter_condition_at_least", "movie_filter_condition_at_least", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 42723, 51))) }

@delegate:ResourceContentHash(1491148901)
internal val Res.string.movie_filter_condition_at_most: StringResource by lazy { StringResource("string:movie_filter_condition_at_most", "movie_filter_condition_at_most", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 42775, 50))) }

@delegate:ResourceContentHash(2012221916)
internal val Res.string.movie_filter_condition_before: StringResource by lazy { StringResource("string:movie_filter_condition_before", "movie_filter_condition_before", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 42826, 45))) }

@delegate:ResourceContentHash(-1519376370)
internal val Res.string.movie_filter_condition_between: StringResource by lazy { StringResource("string:movie_filter_condition_between", "movie_filter_condition_between", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 42872, 50))) }

@delegate:ResourceContentHash(-1351780358)
internal val Res.string.movie_filter_condition_ended: StringResource by lazy { StringResource("string:movie_filter_condition_ended", "movie_filter_condition_ended", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 42923, 44))) }

@delegate:ResourceContentHash(1152724622)
internal val Res.string.movie_filter_condition_has_any_of: StringResource by lazy { StringResource("string:movie_filter_condition_has_any_of", "movie_filter_condition_has_any_of", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 42968, 57))) }

@delegate:ResourceContentHash(-1045273627)
internal val Res.string.movie_filter_condition_has_none_of: StringResource by lazy { StringResource("string:movie_filter_condition_has_none_of", "movie_filter_condition_has_none_of", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43026, 58))) }

@delegate:ResourceContentHash(1369875812)
internal val Res.string.movie_filter_condition_is: StringResource by lazy { StringResource("string:movie_filter_condition_is", "movie_filter_condition_is", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43085, 37))) }

@delegate:ResourceContentHash(1873535739)
internal val Res.string.movie_filter_condition_is_any_of: StringResource by lazy { StringResource("string:movie_filter_condition_is_any_of", "movie_filter_condition_is_any_of", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43123, 52))) }

@delegate:ResourceContentHash(-266043541)
internal val Res.string.movie_filter_condition_longer_than: StringResource by lazy { StringResource("string:movie_filter_condition_longer_than", "movie_filter_condition_longer_than", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43176, 58))) }

@delegate:ResourceContentHash(-748596040)
internal val Res.string.movie_filter_condition_not_rated_yet: StringResource by lazy { StringResource("string:movie_filter_condition_not_rated_yet", "movie_filter_condition_not_rated_yet", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43235, 64))) }

@delegate:ResourceContentHash(-538735329)
internal val Res.string.movie_filter_condition_on_or_after: StringResource by lazy { StringResource("string:movie_filter_condition_on_or_after", "movie_filter_condition_on_or_after", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43300, 58))) }

@delegate:ResourceContentHash(2020840269)
internal val Res.string.movie_filter_condition_shorter_than: StringResource by lazy { StringResource("string:movie_filter_condition_shorter_than", "movie_filter_condition_shorter_than", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43359, 59))) }

@delegate:ResourceContentHash(12633616)
internal val Res.string.movie_filter_condition_still_airing: StringResource by lazy { StringResource("string:movie_filter_condition_still_airing", "movie_filter_condition_still_airing", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43419, 59))) }

@delegate:ResourceContentHash(1794787493)
internal val Res.string.movie_filter_condition_within_the_past: StringResource by lazy { StringResource("string:movie_filter_condition_within_the_past", "movie_filter_condition_within_the_past", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43479, 66))) }

@delegate:ResourceContentHash(264343523)
internal val Res.string.movie_filter_release_date: StringResource by lazy { StringResource("string:movie_filter_release_date", "movie_filter_release_date", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43546, 49))) }

@delegate:ResourceContentHash(-1675090103)
internal val Res.string.movie_filter_show_status: StringResource by lazy { StringResource("string:movie_filter_show_status", "movie_filter_show_status", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43596, 48))) }

@delegate:ResourceContentHash(974510122)
internal val Res.string.movie_filter_type: StringResource by lazy { StringResource("string:movie_filter_type", "movie_filter_type", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43645, 33))) }

@delegate:ResourceContentHash(1713601452)
internal val Res.string.movie_genre: StringResource by lazy { StringResource("string:movie_genre", "movie_genre", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43679, 27))) }

@delegate:ResourceContentHash(610449874)
internal val Res.string.movie_hide_episodes: StringResource by lazy { StringResource("string:movie_hide_episodes", "movie_hide_episodes", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43707, 47))) }

@delegate:ResourceContentHash(-1079069593)
internal val Res.string.movie_kind_movie: StringResource by lazy { StringResource("string:movie_kind_movie", "movie_kind_movie", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43755, 32))) }

@delegate:ResourceContentHash(-1409807395)
internal val Res.string.movie_kind_movies: StringResource by lazy { StringResource("string:movie_kind_movies", "movie_kind_movies", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43788, 33))) }

@delegate:ResourceContentHash(1875766208)
internal val Res.string.movie_kind_show: StringResource by lazy { StringResource("string:movie_kind_show", "movie_kind_show", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43822, 31))) }

@delegate:ResourceContentHash(-777316991)
internal val Res.string.movie_kind_shows: StringResource by lazy { StringResource("string:movie_kind_shows", "movie_kind_shows", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43854, 32))) }

@delegate:ResourceContentHash(851962670)
internal val Res.string.movie_latest_episode: StringResource by lazy { StringResource("string:movie_latest_episode", "movie_latest_episode", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43887, 48))) }

@delegate:ResourceContentHash(1144034094)
internal val Res.string.movie_loading: StringResource by lazy { StringResource("string:movie_loading", "movie_loading", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43936, 37))) }

@delegate:ResourceContentHash(1637804476)
internal val Res.string.movie_needs_internet_to_load: StringResource by lazy { StringResource("string:movie_needs_internet_to_load", "movie_needs_internet_to_load", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43974, 84))) }

@delegate:ResourceContentHash(-1559095808)
internal val Res.string.movie_next_episode: StringResource by lazy { StringResource("string:movie_next_episode", "movie_next_episode", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44059, 42))) }

@delegate:ResourceContentHash(840155510)
internal val Res.string.movie_no_episodes_yet: StringResource by lazy { StringResource("string:movie_no_episodes_yet", "movie_no_episodes_yet", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44102, 49))) }

@delegate:ResourceContentHash(1307835157)
internal val Res.string.movie_no_reviews_yet: StringResource by lazy { StringResource("string:movie_no_reviews_yet", "movie_no_reviews_yet", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44152, 48))) }

@delegate:ResourceContentHash(-1136182665)
internal val Res.string.movie_no_similar_titles_yet: StringResource by lazy { StringResource("string:movie_no_similar_titles_yet", "movie_no_similar_titles_yet", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44201, 63))) }

@delegate:ResourceContentHash(-1848547283)
internal val Res.string.movie_out_of_ten: StringResource by lazy { StringResource("string:movie_out_of_ten", "movie_out_of_ten", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44265, 32))) }

@delegate:ResourceContentHash(-1578117194)
internal val Res.string.movie_person_best_known_for: StringResource by lazy { StringResource("string:movie_person_best_known_for", "movie_person_best_known_for", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44298, 55))) }

@InternalResourceApi
internal fun _collectCommonMainString14Resources(map: MutableMap<String, StringResource>) {
  map.put("message_sync_waiting_for_mobile_data", Res.string.message_sync_waiting_for_mobile_data)
  map.put("message_sync_waiting_for_network", Res.string.message_sync_waiting_for_network)
  map.put("message_sync_waiting_for_wifi", Res.string.message_sync_waiting_for_wifi)
  map.put("message_unknown_error", Res.string.message_unknown_error)
  map.put("message_unlock_credentials_description", Res.string.message_unlock_credentials_description)
  map.put("message_unlock_credentials_title", Res.string.message_unlock_credentials_title)
  map.put("message_webdav_needs_https", Res.string.message_webdav_needs_https)
  map.put("message_webdav_not_a_url", Res.string.message_webdav_not_a_url)
  map.put("movie_change_title", Res.string.movie_change_title)
  map.put("movie_couldnt_find_on_tmdb", Res.string.movie_couldnt_find_on_tmdb)
  map.put("movie_couldnt_find_title_toast", Res.string.movie_couldnt_find_title_toast)
  map.put("movie_couldnt_load_title_toast", Res.string.movie_couldnt_load_title_toast)
  map.put("movie_date_added", Res.string.movie_date_added)
  map.put("movie_delete_block", Res.string.movie_delete_block)
  map.put("movie_episode_short", Res.string.movie_episode_short)
  map.put("movie_filter_condition_after", Res.string.movie_filter_condition_after)
  map.put("movie_filter_condition_at_least", Res.string.movie_filter_condition_at_least)
  map.put("movie_filter_condition_at_most", Res.string.movie_filter_condition_at_most)
  map.put("movie_filter_condition_before", Res.string.movie_filter_condition_before)
  map.put("movie_filter_condition_between", Res.string.movie_filter_condition_between)
  map.put("movie_filter_condition_ended", Res.string.movie_filter_condition_ended)
  map.put("movie_filter_condition_has_any_of", Res.string.movie_filter_condition_has_any_of)
  map.put("movie_filter_condition_has_none_of", Res.string.movie_filter_condition_has_none_of)
  map.put("movie_filter_condition_is", Res.string.movie_filter_condition_is)
  map.put("movie_filter_condition_is_any_of", Res.string.movie_filter_condition_is_any_of)
  map.put("movie_filter_condition_longer_than", Res.string.movie_filter_condition_longer_than)
  map.put("movie_filter_condition_not_rated_yet", Res.string.movie_filter_condition_not_rated_yet)
  map.put("movie_filter_condition_on_or_after", Res.string.movie_filter_condition_on_or_after)
  map.put("movie_filter_condition_shorter_than", Res.string.movie_filter_condition_shorter_than)
  map.put("movie_filter_condition_still_airing", Res.string.movie_filter_condition_still_airing)
  map.put("movie_filter_condition_within_the_past", Res.string.movie_filter_condition_within_the_past)
  map.put("movie_filter_release_date", Res.string.movie_filter_release_date)
  map.put("movie_filter_show_status", Res.string.movie_filter_show_status)
  map.put("movie_filter_type", Res.string.movie_filter_type)
  map.put("movie_genre", Res.string.movie_genre)
  map.put("movie_hide_episodes", Res.string.movie_hide_episodes)
  map.put("movie_kind_movie", Res.string.movie_kind_movie)
  map.put("movie_kind_movies", Res.string.movie_kind_movies)
  map.put("movie_kind_show", Res.string.movie_kind_show)
  map.put("movie_kind_shows", Res.string.movie_kind_shows)
  map.put("movie_latest_episode", Res.string.movie_latest_episode)
  map.put("movie_loading", Res.string.movie_loading)
  map.put("movie_needs_internet_to_load", Res.string.movie_needs_internet_to_load)
  map.put("movie_next_episode", Res.string.movie_next_episode)
  map.put("movie_no_episodes_yet", Res.string.movie_no_episodes_yet)
  map.put("movie_no_reviews_yet", Res.string.movie_no_reviews_yet)
  map.put("movie_no_similar_titles_yet", Res.string.movie_no_similar_titles_yet)
  map.put("movie_out_of_ten", Res.string.movie_out_of_ten)
  map.put("movie_person_best_known_for", Res.string.movie_person_best_known_for)
}
