package com.fendato.domain.model

import kotlinx.serialization.Serializable

/**
 * How a single criterion ties to its value — the relationship word shown between
 * the field and the value.
 */
@Serializable
enum class WatchlistFilterCondition(val label: String) {
    IS("is"),
    IS_ANY_OF("is any of"),
    HAS_ANY_OF("has any of"),
    HAS_NONE_OF("has none of"),
    BEFORE("before"),
    AFTER("after"),
    ON_OR_AFTER("on or after"),
    BETWEEN("between"),
    /**
     * Shares its label with WITHIN_PAST_YEARS, so the label alone cannot tell the two apart;
     * compare the constant instead.
     */
    WITHIN_PAST_DAYS("within the past"),
    WITHIN_PAST_YEARS("within the past"),
    AT_LEAST("at least"),
    AT_MOST("at most"),
    NOT_RATED_YET("not rated yet"),
    SHORTER_THAN("shorter than"),
    LONGER_THAN("longer than"),
    STILL_AIRING("still airing"),
    ENDED("ended")
}
