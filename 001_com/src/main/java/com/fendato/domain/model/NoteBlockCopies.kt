/*
 * Makes changed copies of a block, whatever its kind. withShared puts the block's id, indentation,
 * deleted flag, pin flag and updatedAt into a SharedFields value. It lets the caller's lambda
 * return a changed one, then copies all five back into the block's own kind, so every
 * kind-specific field and the style flags stay as they were. The public helpers are one-line
 * lambdas over withShared; markDeleted builds on withDeleted, and deepCopyWithNewIds on withId.
 */
package com.fendato.domain.model

import kotlin.uuid.Uuid

/** Applies [change] to the shared fields of whichever kind this block is. */
private fun NoteBlock.withShared(change: SharedFields.() -> SharedFields): NoteBlock {
    // SharedFields starts from the current values, so a lambda that names one field keeps the
    // other four. For example, withPin(true, 5) on a block with updatedAt 1 gives isPinned true
    // and updatedAt 5, with the id, indentation and deleted flag unchanged.
    val s = SharedFields(id, indentationLevel, isDeleted, isPinned, updatedAt).change()
    // The when has no else branch and is used as a value, so it must name every NoteBlock kind; a
    // new kind will not compile until it gets a branch here. Changes made here to an UnknownBlock
    // reach storage, since its serializer writes these fields over its raw JSON.
    return when (this) {
        is TextBlock -> copy(id = s.id, indentationLevel = s.indentationLevel, isDeleted = s.isDeleted, isPinned = s.isPinned, updatedAt = s.updatedAt)
        is HeadingBlock -> copy(id = s.id, indentationLevel = s.indentationLevel, isDeleted = s.isDeleted, isPinned = s.isPinned, updatedAt = s.updatedAt)
        is BulletedListBlock -> copy(id = s.id, indentationLevel = s.indentationLevel, isDeleted = s.isDeleted, isPinned = s.isPinned, updatedAt = s.updatedAt)
        is NumberedListBlock -> copy(id = s.id, indentationLevel = s.indentationLevel, isDeleted = s.isDeleted, isPinned = s.isPinned, updatedAt = s.updatedAt)
        is CheckboxBlock -> copy(id = s.id, indentationLevel = s.indentationLevel, isDeleted = s.isDeleted, isPinned = s.isPinned, updatedAt = s.updatedAt)
        is ToggleBlock -> copy(id = s.id, indentationLevel = s.indentationLevel, isDeleted = s.isDeleted, isPinned = s.isPinned, updatedAt = s.updatedAt)
        is QuoteBlock -> copy(id = s.id, indentationLevel = s.indentationLevel, isDeleted = s.isDeleted, isPinned = s.isPinned, updatedAt = s.updatedAt)
        is CodeBlock -> copy(id = s.id, indentationLevel = s.indentationLevel, isDeleted = s.isDeleted, isPinned = s.isPinned, updatedAt = s.updatedAt)
        is CalloutBlock -> copy(id = s.id, indentationLevel = s.indentationLevel, isDeleted = s.isDeleted, isPinned = s.isPinned, updatedAt = s.updatedAt)
        is SolidDividerBlock -> copy(id = s.id, indentationLevel = s.indentationLevel, isDeleted = s.isDeleted, isPinned = s.isPinned, updatedAt = s.updatedAt)
        is ThreeDotDividerBlock -> copy(id = s.id, indentationLevel = s.indentationLevel, isDeleted = s.isDeleted, isPinned = s.isPinned, updatedAt = s.updatedAt)
        is ImageBlock -> copy(id = s.id, indentationLevel = s.indentationLevel, isDeleted = s.isDeleted, isPinned = s.isPinned, updatedAt = s.updatedAt)
        is DocumentBlock -> copy(id = s.id, indentationLevel = s.indentationLevel, isDeleted = s.isDeleted, isPinned = s.isPinned, updatedAt = s.updatedAt)
        is BookmarkBlock -> copy(id = s.id, indentationLevel = s.indentationLevel, isDeleted = s.isDeleted, isPinned = s.isPinned, updatedAt = s.updatedAt)
        is VoiceBlock -> copy(id = s.id, indentationLevel = s.indentationLevel, isDeleted = s.isDeleted, isPinned = s.isPinned, updatedAt = s.updatedAt)
        is TableBlock -> copy(id = s.id, indentationLevel = s.indentationLevel, isDeleted = s.isDeleted, isPinned = s.isPinned, updatedAt = s.updatedAt)
        is LinkedNoteBlock -> copy(id = s.id, indentationLevel = s.indentationLevel, isDeleted = s.isDeleted, isPinned = s.isPinned, updatedAt = s.updatedAt)
        is CanvasBlock -> copy(id = s.id, indentationLevel = s.indentationLevel, isDeleted = s.isDeleted, isPinned = s.isPinned, updatedAt = s.updatedAt)
        is CredentialsBlock -> copy(id = s.id, indentationLevel = s.indentationLevel, isDeleted = s.isDeleted, isPinned = s.isPinned, updatedAt = s.updatedAt)
        is MovieBlock -> copy(id = s.id, indentationLevel = s.indentationLevel, isDeleted = s.isDeleted, isPinned = s.isPinned, updatedAt = s.updatedAt)
        is WatchlistBlock -> copy(id = s.id, indentationLevel = s.indentationLevel, isDeleted = s.isDeleted, isPinned = s.isPinned, updatedAt = s.updatedAt)
        is PersonDetailBlock -> copy(id = s.id, indentationLevel = s.indentationLevel, isDeleted = s.isDeleted, isPinned = s.isPinned, updatedAt = s.updatedAt)
        is PropertyBlock -> copy(id = s.id, indentationLevel = s.indentationLevel, isDeleted = s.isDeleted, isPinned = s.isPinned, updatedAt = s.updatedAt)
        is DatabaseBlock -> copy(id = s.id, indentationLevel = s.indentationLevel, isDeleted = s.isDeleted, isPinned = s.isPinned, updatedAt = s.updatedAt)
        is UnknownBlock -> copy(id = s.id, indentationLevel = s.indentationLevel, isDeleted = s.isDeleted, isPinned = s.isPinned, updatedAt = s.updatedAt)
    }
}

/** The fields every kind shares that these helpers change. */
private data class SharedFields(
    val id: String,
    val indentationLevel: Int,
    val isDeleted: Boolean,
    val isPinned: Boolean,
    val updatedAt: Long,
)

/**
 * Changes the id alone; updatedAt keeps its value, unlike withPin and withDeleted.
 */
fun NoteBlock.withId(id: String): NoteBlock = withShared { copy(id = id) }

/**
 * Moves the block to another indentation level without touching updatedAt.
 */
fun NoteBlock.withIndentationLevel(level: Int): NoteBlock = withShared { copy(indentationLevel = level) }

/**
 * Stamps the block with now and changes nothing else.
 */
fun NoteBlock.withUpdatedAt(now: Long): NoteBlock = withShared { copy(updatedAt = now) }

/**
 * Sets the pin flag and the timestamp in one copy.
 */
fun NoteBlock.withPin(isPinned: Boolean, now: Long): NoteBlock = withShared { copy(isPinned = isPinned, updatedAt = now) }

/**
 * Sets or clears the deleted flag and stamps now.
 */
fun NoteBlock.withDeleted(isDeleted: Boolean, now: Long): NoteBlock = withShared { copy(isDeleted = isDeleted, updatedAt = now) }

/** This block soft-deleted now: it stays in its note's list, marked deleted, so sync carries the deletion. */
fun NoteBlock.markDeleted(): NoteBlock = withDeleted(true, System.currentTimeMillis())

/** A copy of [block] under a new id; a credentials block's fields get new ids too. */
fun deepCopyWithNewIds(block: NoteBlock): NoteBlock {
    // A credentials block's fields carry their own ids, so each one gets a fresh random id;
    // without this the copy would share field ids with the source block.
    val copied = if (block is CredentialsBlock) {
        block.copy(fields = block.fields.map { it.copy(id = Uuid.random().toString()) })
    } else {
        // Other kinds are copied with no nested ids changed, so the block is used as it is.
        block
    }
    // The block's own id is replaced last, through withShared, so this step works for any kind.
    return copied.withId(Uuid.random().toString())
}
