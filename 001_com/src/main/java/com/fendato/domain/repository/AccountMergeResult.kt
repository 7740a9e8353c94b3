package com.fendato.domain.repository

/** What merging the spaces' daily notes and categories into the account space changed. */
data class AccountMergeResult(
    val movedDailyNotes: Int,
    val categoriesChanged: Boolean,
)
