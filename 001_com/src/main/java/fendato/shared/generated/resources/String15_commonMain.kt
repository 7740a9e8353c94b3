package fendato.shared.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

/**
 * Each path below is this prefix plus values/strings.commonMain.cvr; the two numbers after it are the byte offset and size of the entry's line in that file.
 */
private const val MD: String = "composeResources/fendato.shared.generated.resources/"

@delegate:ResourceContentHash(388281187)
internal val Res.string.movie_person_biography: StringResource by lazy { StringResource("string:movie_person_biography", "movie_person_biography", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 41478, 54))) }

@delegate:ResourceContentHash(1222865337)
internal val Res.string.movie_person_birthplace: StringResource by lazy { StringResource("string:movie_person_birthplace", "movie_person_birthplace", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 41533, 55))) }

@delegate:ResourceContentHash(95778452)
internal val Res.string.movie_person_born: StringResource by lazy { StringResource("string:movie_person_born", "movie_person_born", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 41589, 41))) }

@delegate:ResourceContentHash(-1686051717)
internal val Res.string.movie_person_died: StringResource by lazy { StringResource("string:movie_person_died", "movie_person_died", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 41631, 41))) }

@delegate:ResourceContentHash(-410636756)
internal val Res.string.movie_person_known_for: StringResource by lazy { StringResource("string:movie_person_known_for", "movie_person_known_for", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 41673, 54))) }

@delegate:ResourceContentHash(-894246955)
internal val Res.string.movie_read_on_tmdb: StringResource by lazy { StringResource("string:movie_read_on_tmdb", "movie_read_on_tmdb", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 41728, 42))) }

@delegate:ResourceContentHash(-216720554)
internal val Res.string.movie_refresh_details: StringResource by lazy { StringResource("string:movie_refresh_details", "movie_refresh_details", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 41771, 49))) }

@delegate:ResourceContentHash(539666321)
internal val Res.string.movie_runtime: StringResource by lazy { StringResource("string:movie_runtime", "movie_runtime", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 41821, 33))) }

@delegate:ResourceContentHash(189794915)
internal val Res.string.movie_runtime_hours: StringResource by lazy { StringResource("string:movie_runtime_hours", "movie_runtime_hours", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 41855, 47))) }

@delegate:ResourceContentHash(-310452647)
internal val Res.string.movie_runtime_hours_minutes: StringResource by lazy { StringResource("string:movie_runtime_hours_minutes", "movie_runtime_hours_minutes", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 41903, 63))) }

@delegate:ResourceContentHash(1421451763)
internal val Res.string.movie_runtime_minutes: StringResource by lazy { StringResource("string:movie_runtime_minutes", "movie_runtime_minutes", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 41967, 49))) }

@delegate:ResourceContentHash(-900683410)
internal val Res.string.movie_season_number: StringResource by lazy { StringResource("string:movie_season_number", "movie_season_number", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 42056, 47))) }

@delegate:ResourceContentHash(1137867884)
internal val Res.string.movie_season_short: StringResource by lazy { StringResource("string:movie_season_short", "movie_season_short", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 42104, 42))) }

@delegate:ResourceContentHash(1164286109)
internal val Res.string.movie_seasons: StringResource by lazy { StringResource("string:movie_seasons", "movie_seasons", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 42147, 33))) }

@delegate:ResourceContentHash(180523424)
internal val Res.string.movie_show_episodes: StringResource by lazy { StringResource("string:movie_show_episodes", "movie_show_episodes", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 42181, 47))) }

@delegate:ResourceContentHash(736404370)
internal val Res.string.movie_sort_title: StringResource by lazy { StringResource("string:movie_sort_title", "movie_sort_title", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 42229, 32))) }

@delegate:ResourceContentHash(-210266601)
internal val Res.string.movie_sort_year: StringResource by lazy { StringResource("string:movie_sort_year", "movie_sort_year", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 42262, 35))) }

@delegate:ResourceContentHash(2068769542)
internal val Res.string.movie_status: StringResource by lazy { StringResource("string:movie_status", "movie_status", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 42298, 28))) }

@delegate:ResourceContentHash(687347395)
internal val Res.string.movie_tab_cast: StringResource by lazy { StringResource("string:movie_tab_cast", "movie_tab_cast", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 42327, 34))) }

@delegate:ResourceContentHash(807272559)
internal val Res.string.movie_tab_more_like_this: StringResource by lazy { StringResource("string:movie_tab_more_like_this", "movie_tab_more_like_this", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 42362, 56))) }

@delegate:ResourceContentHash(-1720904638)
internal val Res.string.movie_tab_overview: StringResource by lazy { StringResource("string:movie_tab_overview", "movie_tab_overview", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 42419, 42))) }

@delegate:ResourceContentHash(-1212597795)
internal val Res.string.movie_tab_reviews: StringResource by lazy { StringResource("string:movie_tab_reviews", "movie_tab_reviews", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 42462, 41))) }

@delegate:ResourceContentHash(-767292416)
internal val Res.string.movie_tmdb_rating: StringResource by lazy { StringResource("string:movie_tmdb_rating", "movie_tmdb_rating", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 42504, 41))) }

@delegate:ResourceContentHash(1008766545)
internal val Res.string.movie_too_many_requests: StringResource by lazy { StringResource("string:movie_too_many_requests", "movie_too_many_requests", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 42546, 55))) }

@delegate:ResourceContentHash(843160495)
internal val Res.string.movie_try_again: StringResource by lazy { StringResource("string:movie_try_again", "movie_try_again", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 42602, 35))) }

@delegate:ResourceContentHash(-2045336772)
internal val Res.string.movie_watch_status_not_watched: StringResource by lazy { StringResource("string:movie_watch_status_not_watched", "movie_watch_status_not_watched", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 42638, 70))) }

@delegate:ResourceContentHash(1898133678)
internal val Res.string.movie_watch_status_watched: StringResource by lazy { StringResource("string:movie_watch_status_watched", "movie_watch_status_watched", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 42709, 62))) }

@delegate:ResourceContentHash(-527284708)
internal val Res.string.movie_watch_status_watching: StringResource by lazy { StringResource("string:movie_watch_status_watching", "movie_watch_status_watching", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 42772, 63))) }

@delegate:ResourceContentHash(-1053793796)
internal val Res.string.movie_watchlist_add_filter: StringResource by lazy { StringResource("string:movie_watchlist_add_filter", "movie_watchlist_add_filter", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 42836, 62))) }

@delegate:ResourceContentHash(-1467875201)
internal val Res.string.movie_watchlist_add_title: StringResource by lazy { StringResource("string:movie_watchlist_add_title", "movie_watchlist_add_title", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 42899, 53))) }

@delegate:ResourceContentHash(-1873740776)
internal val Res.string.movie_watchlist_add_view: StringResource by lazy { StringResource("string:movie_watchlist_add_view", "movie_watchlist_add_view", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 42953, 56))) }

@delegate:ResourceContentHash(-1932814424)
internal val Res.string.movie_watchlist_ascending: StringResource by lazy { StringResource("string:movie_watchlist_ascending", "movie_watchlist_ascending", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43010, 61))) }

@delegate:ResourceContentHash(635233948)
internal val Res.string.movie_watchlist_chip_added_after: StringResource by lazy { StringResource("string:movie_watchlist_chip_added_after", "movie_watchlist_chip_added_after", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43072, 76))) }

@delegate:ResourceContentHash(-840510579)
internal val Res.string.movie_watchlist_chip_added_before: StringResource by lazy { StringResource("string:movie_watchlist_chip_added_before", "movie_watchlist_chip_added_before", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43149, 77))) }

@delegate:ResourceContentHash(1497148686)
internal val Res.string.movie_watchlist_chip_before: StringResource by lazy { StringResource("string:movie_watchlist_chip_before", "movie_watchlist_chip_before", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43287, 63))) }

@delegate:ResourceContentHash(-449752016)
internal val Res.string.movie_watchlist_chip_between: StringResource by lazy { StringResource("string:movie_watchlist_chip_between", "movie_watchlist_chip_between", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43351, 68))) }

@delegate:ResourceContentHash(876625909)
internal val Res.string.movie_watchlist_chip_ended: StringResource by lazy { StringResource("string:movie_watchlist_chip_ended", "movie_watchlist_chip_ended", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43420, 62))) }

@delegate:ResourceContentHash(1379744388)
internal val Res.string.movie_watchlist_chip_not: StringResource by lazy { StringResource("string:movie_watchlist_chip_not", "movie_watchlist_chip_not", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43483, 56))) }

@delegate:ResourceContentHash(1665449773)
internal val Res.string.movie_watchlist_chip_not_rated_yet: StringResource by lazy { StringResource("string:movie_watchlist_chip_not_rated_yet", "movie_watchlist_chip_not_rated_yet", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43540, 82))) }

@delegate:ResourceContentHash(-62693639)
internal val Res.string.movie_watchlist_chip_only: StringResource by lazy { StringResource("string:movie_watchlist_chip_only", "movie_watchlist_chip_only", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43623, 61))) }

@delegate:ResourceContentHash(191788225)
internal val Res.string.movie_watchlist_chip_or_later: StringResource by lazy { StringResource("string:movie_watchlist_chip_or_later", "movie_watchlist_chip_or_later", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43685, 69))) }

@delegate:ResourceContentHash(2070779569)
internal val Res.string.movie_watchlist_chip_over: StringResource by lazy { StringResource("string:movie_watchlist_chip_over", "movie_watchlist_chip_over", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43755, 61))) }

@delegate:ResourceContentHash(-2675131)
internal val Res.string.movie_watchlist_chip_stars_and_up: StringResource by lazy { StringResource("string:movie_watchlist_chip_stars_and_up", "movie_watchlist_chip_stars_and_up", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43869, 77))) }

@delegate:ResourceContentHash(-459169354)
internal val Res.string.movie_watchlist_chip_still_airing: StringResource by lazy { StringResource("string:movie_watchlist_chip_still_airing", "movie_watchlist_chip_still_airing", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43947, 77))) }

@delegate:ResourceContentHash(-331514360)
internal val Res.string.movie_watchlist_chip_tmdb_at_least: StringResource by lazy { StringResource("string:movie_watchlist_chip_tmdb_at_least", "movie_watchlist_chip_tmdb_at_least", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44025, 82))) }

@delegate:ResourceContentHash(574120592)
internal val Res.string.movie_watchlist_chip_tmdb_up_to: StringResource by lazy { StringResource("string:movie_watchlist_chip_tmdb_up_to", "movie_watchlist_chip_tmdb_up_to", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44108, 75))) }

@delegate:ResourceContentHash(-566290051)
internal val Res.string.movie_watchlist_chip_under: StringResource by lazy { StringResource("string:movie_watchlist_chip_under", "movie_watchlist_chip_under", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44184, 62))) }

@delegate:ResourceContentHash(-1921053169)
internal val Res.string.movie_watchlist_chip_up_to_stars: StringResource by lazy { StringResource("string:movie_watchlist_chip_up_to_stars", "movie_watchlist_chip_up_to_stars", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44247, 76))) }

@delegate:ResourceContentHash(32169786)
internal val Res.string.movie_watchlist_clear_filters: StringResource by lazy { StringResource("string:movie_watchlist_clear_filters", "movie_watchlist_clear_filters", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44324, 69))) }

@InternalResourceApi
internal fun _collectCommonMainString15Resources(map: MutableMap<String, StringResource>) {
  map.put("movie_person_biography", Res.string.movie_person_biography)
  map.put("movie_person_birthplace", Res.string.movie_person_birthplace)
  map.put("movie_person_born", Res.string.movie_person_born)
  map.put("movie_person_died", Res.string.movie_person_died)
  map.put("movie_person_known_for", Res.string.movie_person_known_for)
  map.put("movie_read_on_tmdb", Res.string.movie_read_on_tmdb)
  map.put("movie_refresh_details", Res.string.movie_refresh_details)
  map.put("movie_runtime", Res.string.movie_runtime)
  map.put("movie_runtime_hours", Res.string.movie_runtime_hours)
  map.put("movie_runtime_hours_minutes", Res.string.movie_runtime_hours_minutes)
  map.put("movie_runtime_minutes", Res.string.movie_runtime_minutes)
  map.put("movie_season_number", Res.string.movie_season_number)
  map.put("movie_season_short", Res.string.movie_season_short)
  map.put("movie_seasons", Res.string.movie_seasons)
  map.put("movie_show_episodes", Res.string.movie_show_episodes)
  map.put("movie_sort_title", Res.string.movie_sort_title)
  map.put("movie_sort_year", Res.string.movie_sort_year)
  map.put("movie_status", Res.string.movie_status)
  map.put("movie_tab_cast", Res.string.movie_tab_cast)
  map.put("movie_tab_more_like_this", Res.string.movie_tab_more_like_this)
  map.put("movie_tab_overview", Res.string.movie_tab_overview)
  map.put("movie_tab_reviews", Res.string.movie_tab_reviews)
  map.put("movie_tmdb_rating", Res.string.movie_tmdb_rating)
  map.put("movie_too_many_requests", Res.string.movie_too_many_requests)
  map.put("movie_try_again", Res.string.movie_try_again)
  map.put("movie_watch_status_not_watched", Res.string.movie_watch_status_not_watched)
  map.put("movie_watch_status_watched", Res.string.movie_watch_status_watched)
  map.put("movie_watch_status_watching", Res.string.movie_watch_status_watching)
  map.put("movie_watchlist_add_filter", Res.string.movie_watchlist_add_filter)
  map.put("movie_watchlist_add_title", Res.string.movie_watchlist_add_title)
  map.put("movie_watchlist_add_view", Res.string.movie_watchlist_add_view)
  map.put("movie_watchlist_ascending", Res.string.movie_watchlist_ascending)
  map.put("movie_watchlist_chip_added_after", Res.string.movie_watchlist_chip_added_after)
  map.put("movie_watchlist_chip_added_before", Res.string.movie_watchlist_chip_added_before)
  map.put("movie_watchlist_chip_before", Res.string.movie_watchlist_chip_before)
  map.put("movie_watchlist_chip_between", Res.string.movie_watchlist_chip_between)
  map.put("movie_watchlist_chip_ended", Res.string.movie_watchlist_chip_ended)
  map.put("movie_watchlist_chip_not", Res.string.movie_watchlist_chip_not)
  map.put("movie_watchlist_chip_not_rated_yet", Res.string.movie_watchlist_chip_not_rated_yet)
  map.put("movie_watchlist_chip_only", Res.string.movie_watchlist_chip_only)
  map.put("movie_watchlist_chip_or_later", Res.string.movie_watchlist_chip_or_later)
  map.put("movie_watchlist_chip_over", Res.string.movie_watchlist_chip_over)
  map.put("movie_watchlist_chip_stars_and_up", Res.string.movie_watchlist_chip_stars_and_up)
  map.put("movie_watchlist_chip_still_airing", Res.string.movie_watchlist_chip_still_airing)
  map.put("movie_watchlist_chip_tmdb_at_least", Res.string.movie_watchlist_chip_tmdb_at_least)
  map.put("movie_watchlist_chip_tmdb_up_to", Res.string.movie_watchlist_chip_tmdb_up_to)
  map.put("movie_watchlist_chip_under", Res.string.movie_watchlist_chip_under)
  map.put("movie_watchlist_chip_up_to_stars", Res.string.movie_watchlist_chip_up_to_stars)
  map.put("movie_watchlist_clear_filters", Res.string.movie_watchlist_clear_filters)
}
