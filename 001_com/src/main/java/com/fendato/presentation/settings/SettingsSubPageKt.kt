/*
 * Defines three category titles, Data, Sync and Help, as compile-time string constants.
 */
@file:JvmName("SettingsSubPageKt")

package com.fendato.presentation.settings

const val DATA_CATEGORY_TITLE = "Data"

const val SYNC_CATEGORY_TITLE = "Sync"

const val HELP_CATEGORY_TITLE = "Help"
