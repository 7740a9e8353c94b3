/*
 * Holds the entity id constant; JvmName fixes its Java class name as FavoriteNoteOrderKt.
 */
@file:JvmName("FavoriteNoteOrderKt")

package com.fendato.domain.model

const val FAVORITE_NOTE_ORDER_ENTITY_ID = "favorite_note_order"
