package com.fendato.presentation.home.overview

/** A section of the home overview, stored under [key]. */
enum class OverviewSection(val key: String) {
    TASKS("tasks"),
    BOOKMARKS("bookmarks"),
    DOCUMENTS("documents"),
    IMAGES("images"),
}

/** The sections whose keys are in this set, in their fixed order. */
fun Set<String>.visibleOverviewSections(): List<OverviewSection> = OverviewSection.entries.filter { it.key in this }
