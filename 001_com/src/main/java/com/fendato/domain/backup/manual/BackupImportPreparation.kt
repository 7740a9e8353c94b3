package com.fendato.domain.backup.manual

import com.fendato.data.local.room.entity.CalendarEventExceptionEntity
import com.fendato.data.local.room.entity.CanvasEdgeEntity
import com.fendato.data.local.room.entity.CanvasNodeEntity
import com.fendato.data.local.room.entity.CanvasStrokeEntity
import com.fendato.data.local.room.entity.CategoryEntity
import com.fendato.data.local.room.entity.NoteBlockEntity
import com.fendato.data.local.room.entity.NoteKind
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.database.databaseNoteId
import com.fendato.domain.database.holdsSharedSettings
import com.fendato.domain.model.CanvasBlock
import com.fendato.domain.model.DatabaseBlock
import com.fendato.domain.model.LinkedNoteBlock
import com.fendato.domain.model.WatchlistBlock

import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject

/**
 * Preparing a backup for import: the chosen spaces are copied under fresh ids, and the chosen
 * account content is merged into this account.
 */

/** Appended to the display name of each imported space. */
const val IMPORTED_SPACE_NAME_SUFFIX = " (Imported)"

/** Matches a UUID anywhere in a text. */
internal val uuidInText = Regex("[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}")

private const val CATEGORY_ID_FIELD = "categoryId"

private const val CHECKBOX_BLOCK_TYPE = "checkbox"

private const val PERSON_NOTE_IDS_FIELD = "personNoteIds"

/** Block fields that may point at a sub-note. */
private val SUB_NOTE_POINTER_FIELDS = listOf("canvasNoteId", "linkedNoteId", "databaseId", "watchlistNoteId")

/**
 * Turns [backup] into rows ready to restore into this device, under fresh ids, following what
 * [choice] keeps.
 *
 * - The chosen spaces are copied with their notes, blocks, folders, tags, properties, calendar
 *   event exceptions and canvas content, each space's name suffixed with
 *   [IMPORTED_SPACE_NAME_SUFFIX].
 * - The chosen account content (daily notes, the Tasks Inbox, sub-notes and people) is merged into
 *   this account.
 */
fun prepareBackupForImport(
    backup: FendatoBackupData,
    choice: BackupContentChoice,
    localCategoryIdByBackupId: Map<String, String>,
    localPersonNoteIds: Set<String>,
    now: Long,
    newId: () -> String,
): PreparedBackupImport {
    // A deleted space is skipped even when it was chosen.
    val spacesToImport = backup.spaces.filter { space ->
        space.spaceId in choice.spaceIds && !space.isDeleted
    }
    val spaceIdsToImport = spacesToImport.mapTo(HashSet()) { it.spaceId }

    val accountContent = accountNotesIn(backup, localPersonNoteIds)

    // Notes counted as account content are left out here so they are not imported a second time as
    // space notes.
    val spaceNotes = backup.notes.filter { note ->
        note.spaceId in spaceIdsToImport &&
            note.trashedAt == null &&
            note.noteId !in accountContent.noteIds
    }
    val spaceNoteIds = spaceNotes.mapTo(HashSet()) { it.noteId }

    // Blocks whose data does not parse as a JSON object are dropped from the import.
    val liveSpaceBlocks = backup.blocks
        .filter { it.noteId in spaceNoteIds && !it.isDeleted }
        .mapNotNull { block -> blockJsonOrNull(block.blockDataJson)?.let { block to it } }
    val spaceFolders = backup.folders.filter { folder ->
        folder.spaceId in spaceIdsToImport && !folder.isDeleted
    }
    val spaceFolderIds = spaceFolders.mapTo(HashSet()) { it.folderId }
    val spaceTags = backup.propertyTags.filter { it.spaceId in spaceIdsToImport && !it.isDeleted }
    val spaceProperties = backup.customProperties.filter {
        it.spaceId in spaceIdsToImport && !it.isDeleted
    }

    val backupAccountBlocks = backup.blocks
        .filter { !it.isDeleted && it.noteId in accountContent.noteIds }
        .mapNotNull { block -> blockJsonOrNull(block.blockDataJson)?.let { block to it } }
    // Sorting comes before grouping, so each note's list stays in display order.
    val backupAccountBlocksByNoteId = backupAccountBlocks
        .sortedBy { it.first.displayOrder }
        .groupBy { it.first.noteId }

    // The account rows to merge into the live account. Each daily note keeps only the blocks the
    // user chose to restore: pinned blocks are daily-notes content, a checkbox on a dated daily note
    // is calendar content and anything else there is daily-notes content; the Tasks Inbox is
    // calendar content.
    val accountNotesToMerge = mutableListOf<NoteMetadataEntity>()
    val accountBlocksToMerge = mutableListOf<Pair<NoteBlockEntity, JsonObject>>()
    fun mergeAccountNote(note: NoteMetadataEntity, keepBlock: (JsonObject) -> Boolean) {
        val mergedBlocks = backupAccountBlocksByNoteId[note.noteId].orEmpty()
            .filter { (_, blockJson) -> keepBlock(blockJson) }
        // A note with no kept blocks is not merged at all, so no empty daily note is brought in.
        if (mergedBlocks.isEmpty()) return
        accountNotesToMerge.add(note)
        accountBlocksToMerge.addAll(mergedBlocks)
    }
    for (note in accountContent.dailyNotes) {
        when (note.dateString) {
            "global_pinned" -> {
                if (choice.includesDailyNotes) mergeAccountNote(note) { true }
            }
            else -> mergeAccountNote(note) { block ->
                if (block.isCheckbox()) choice.includesCalendar else choice.includesDailyNotes
            }
        }
    }
    val inbox = accountContent.tasksInbox
    if (choice.includesCalendar && inbox != null) mergeAccountNote(inbox) { true }

    // Account sub-notes follow the content the user chose to restore: the daily-notes branch takes
    // the sub-notes not reached from a Person note, the calendar branch takes the people (with
    // their sub-notes) this device does not have yet.
    val subNotesToMerge = (if (choice.includesDailyNotes) accountContent.subNotes else emptyList()) +
        (if (choice.includesCalendar) accountContent.peopleToImport else emptyList())
    val subNoteIds = subNotesToMerge.mapTo(HashSet()) { it.noteId }
    val subNoteBlocks = subNotesToMerge.flatMap { note ->
        backupAccountBlocksByNoteId[note.noteId].orEmpty()
    }

    // Databases owned by non-linked database blocks, together with the databases notes ride on,
    // get new ids. A linked block's databaseId is renamed only when that database is one of these.
    val sharedDatabaseIds = (liveSpaceBlocks + accountBlocksToMerge + subNoteBlocks)
        .mapNotNull { (_, blockJson) -> ownDatabaseIdOf(blockJson) }
    val sharedNoteDatabaseIds = (spaceNotes + subNotesToMerge).mapNotNull { it.databaseId }
    val databaseIds = sharedDatabaseIds + sharedNoteDatabaseIds

    // Every id the import renames runs through one rewriter. The Tasks Inbox keeps its fixed id.
    val idsToRewrite = buildSet {
        addAll(spaceIdsToImport)
        addAll(spaceNoteIds)
        addAll(spaceFolderIds)
        spaceTags.forEach { add(it.tagId) }
        spaceProperties.forEach { add(it.propertyId) }
        addAll(databaseIds)
        addAll(subNoteIds)
        // The Tasks Inbox keeps its fixed id so it merges into this device's inbox instead of
        // arriving as a second one.
        accountNotesToMerge
            .filter { it.noteId != "account-tasks-inbox" }
            .forEach { add(it.noteId) }
    }
    val idRewriter = IdRewriter(idsToRewrite, newId)

    // The person note ids the restored blocks may reference: the ones already on this device, plus
    // the Person notes coming in with this import.
    val importedPersonNoteIds = localPersonNoteIds + subNotesToMerge
        .filter { it.kind == NoteKind.PERSON }
        .map { idRewriter.rewrite(it.noteId) }

    // Old block id to new block id, so calendar event exceptions can follow their blocks.
    val importedNewBlockIds = HashMap<String, String>()
    fun importBlock(block: NoteBlockEntity, blockJson: JsonObject): NoteBlockEntity {
        // Block ids are never added to the rewrite set, so when the rewriter hands back the same
        // id a fresh one is drawn and the copy does not keep the backup's block id.
        val importedBlockId = idRewriter.rewrite(block.blockId).let { rewritten ->
            if (rewritten != block.blockId) rewritten else newId()
        }
        // Filled as blocks are imported; exceptionsFollowing reads it, so every importBlock call
        // must run before any exceptions are built.
        importedNewBlockIds[block.blockId] = importedBlockId
        val rewrittenBlockJson =
            JsonObject(blockJson + ("id" to JsonPrimitive(importedBlockId)) - CATEGORY_ID_FIELD)
        // The whole serialized block data goes through the rewriter, so any renamed id written
        // inside it follows the import. The category field was removed just before, so the
        // rewriter cannot touch it; it is set again below from the backup's own value.
        val rewrittenDataJson = idRewriter.rewrite(rewrittenBlockJson.toString())
        return NoteBlockEntity(
            blockId = importedBlockId,
            noteId = idRewriter.rewrite(block.noteId),
            displayOrder = block.displayOrder,
            blockDataJson = Json.parseToJsonElement(rewrittenDataJson)
                .jsonObject
                // Point the category at the local category the backup's one resolved to.
                .withCategoryIdPointedAtLocal(blockJson.categoryIdOrNull(), localCategoryIdByBackupId)
                // A row carries person links only for people it can resolve on THIS device.
                .withPersonLinksKeptOnlyFor(importedPersonNoteIds)
                .toString(),
            updatedAt = block.updatedAt,
            isDeleted = false,
        )
    }

    val restoredSpaceBlocks = liveSpaceBlocks.map { (block, blockJson) -> importBlock(block, blockJson) }
    val restoredAccountBlocks = accountBlocksToMerge.map { (block, blockJson) ->
        importBlock(block, blockJson)
    }
    val restoredSubNoteBlocks = subNoteBlocks.map { (block, blockJson) -> importBlock(block, blockJson) }

    // Rewrites a comma-separated list of person note ids, keeping only the ones this device knows.
    fun importedPersonLinks(personNoteIdsText: String): String =
        personNoteIdsText.split(",")
            .filter { it.isNotBlank() }
            .map(idRewriter::rewrite)
            .filter { it in importedPersonNoteIds }
            .joinToString(",")

    // Carry exceptions over only for blocks that came in with this import.
    fun exceptionsFollowing(importedBlocks: List<NoteBlockEntity>): List<CalendarEventExceptionEntity> {
        val importedBlockIds = importedBlocks.mapTo(HashSet()) { it.blockId }
        return backup.calendarEventExceptions.mapNotNull { exception ->
            val importedExceptionBlockId = importedNewBlockIds[exception.blockId]
                ?.takeIf { it in importedBlockIds } ?: return@mapNotNull null
            exception.copy(
                blockId = importedExceptionBlockId,
                overrideCategoryId = exception.overrideCategoryId?.let { localCategoryIdByBackupId[it] },
                overridePersonNoteIds = exception.overridePersonNoteIds?.let { importedPersonLinks(it) },
                updatedAt = now,
            )
        }
    }

    // Canvas rows keep their own ids; only the owning note is re-pointed.
    fun importedCanvasNode(node: CanvasNodeEntity) = node.copy(
        noteId = idRewriter.rewrite(node.noteId),
    )
    fun importedCanvasEdge(edge: CanvasEdgeEntity) = edge.copy(
        noteId = idRewriter.rewrite(edge.noteId),
    )
    fun importedCanvasStroke(stroke: CanvasStrokeEntity) = stroke.copy(
        noteId = idRewriter.rewrite(stroke.noteId),
    )

    val dataToImport = FendatoBackupData(
        version = backup.version,
        exportTimestamp = backup.exportTimestamp,
        spaces = spacesToImport.map { space ->
            space.copy(
                spaceId = idRewriter.rewrite(space.spaceId),
                displayName = space.displayName + IMPORTED_SPACE_NAME_SUFFIX,
                updatedAt = now,
            )
        },
        notes = spaceNotes.map { note ->
            note.copy(
                noteId = idRewriter.rewrite(note.noteId),
                folderId = note.folderId?.takeIf { it in spaceFolderIds }?.let(idRewriter::rewrite),
                updatedAt = now,
                selfHostSyncedAt = 0L,
                cloudSyncedAt = 0L,
                spaceId = idRewriter.rewrite(note.spaceId),
                databaseId = note.databaseId?.let(idRewriter::rewrite),
            )
        },
        // A parent folder outside the imported spaces is dropped.
        folders = spaceFolders.map { folder ->
            folder.copy(
                folderId = idRewriter.rewrite(folder.folderId),
                parentFolderId = folder.parentFolderId?.takeIf { it in spaceFolderIds }
                    ?.let(idRewriter::rewrite),
                updatedAt = now,
                spaceId = idRewriter.rewrite(folder.spaceId),
            )
        },
        propertyTags = spaceTags.map { tag ->
            tag.copy(
                tagId = idRewriter.rewrite(tag.tagId),
                propertyKey = idRewriter.rewrite(tag.propertyKey),
                updatedAt = now,
                spaceId = idRewriter.rewrite(tag.spaceId),
            )
        },
        customProperties = spaceProperties.map {
            it.copy(
                propertyId = idRewriter.rewrite(it.propertyId),
                updatedAt = now,
                spaceId = idRewriter.rewrite(it.spaceId),
            )
        },
        blocks = restoredSpaceBlocks,
        calendarEventExceptions = exceptionsFollowing(restoredSpaceBlocks),
        canvasNodes = backup.canvasNodes.filter { it.noteId in spaceNoteIds && !it.isDeleted }
            .map(::importedCanvasNode),
        canvasEdges = backup.canvasEdges.filter { it.noteId in spaceNoteIds && !it.isDeleted }
            .map(::importedCanvasEdge),
        canvasStrokes = backup.canvasStrokes.filter { it.noteId in spaceNoteIds && !it.isDeleted }
            .map(::importedCanvasStroke),
    )

    val accountData = AccountDataToImport(
        notesToMerge = accountNotesToMerge.map { note ->
            // Merged into this account's own notes.
            note.copy(
                noteId = idRewriter.rewrite(note.noteId),
                folderId = null,
                updatedAt = now,
                selfHostSyncedAt = 0L,
                cloudSyncedAt = 0L,
                spaceId = "account",
            )
        },
        blocksToMerge = restoredAccountBlocks,
        subNotes = subNotesToMerge.map { note ->
            note.copy(
                noteId = idRewriter.rewrite(note.noteId),
                folderId = null,
                updatedAt = now,
                selfHostSyncedAt = 0L,
                cloudSyncedAt = 0L,
                // A sub-note is account content: re-point any database it rides on too.
                spaceId = "account",
                databaseId = note.databaseId?.let(idRewriter::rewrite),
            )
        },
        subNoteBlocks = restoredSubNoteBlocks,
        canvasNodes = backup.canvasNodes.filter { it.noteId in subNoteIds && !it.isDeleted }
            .map(::importedCanvasNode),
        canvasEdges = backup.canvasEdges.filter { it.noteId in subNoteIds && !it.isDeleted }
            .map(::importedCanvasEdge),
        canvasStrokes = backup.canvasStrokes.filter {
            it.noteId in subNoteIds && !it.isDeleted
        }.map(::importedCanvasStroke),
        calendarEventExceptions = exceptionsFollowing(restoredAccountBlocks + restoredSubNoteBlocks),
    )
    return PreparedBackupImport(dataToImport, accountData)
}

/**
 * Maps each live category on [backupCategories] to the category id this device uses for it, and
 * lists the categories this device lacks.
 *
 * A backup category matches a live local category by id first, then by its trimmed,
 * case-insensitive name (the oldest live local category of that name wins). Birthdays keeps its
 * fixed id and is only created when this device has no Birthdays row at all.
 */
fun resolveCategoriesForImport(
    backupCategories: List<CategoryEntity>,
    localCategoriesIncludingDeleted: List<CategoryEntity>,
    now: Long,
    newId: () -> String,
): CategoriesToImport {
    // Ties on createdAt fall back to the id, so the choice is the same on every run.
    val oldestFirst = compareBy<CategoryEntity> { it.createdAt }.thenBy { it.categoryId }
    val localCategoryById = localCategoriesIncludingDeleted.associateBy { it.categoryId }
    // Birthdays is kept out of name matching, so another category named like it never takes its
    // place.
    val liveCategoryIdByName = localCategoriesIncludingDeleted
        .filter { !it.isDeleted && it.categoryId != "birthdays" }
        .groupBy { categoryNameKey(it.name) }
        .mapValuesTo(HashMap()) { (_, sameNamed) -> sameNamed.minWith(oldestFirst).categoryId }

    val localCategoryIdByBackupId = HashMap<String, String>()
    val newCategories = mutableListOf<CategoryEntity>()
    // Oldest first, so among same-named backup categories the oldest is created and later ones
    // resolve to it through the name map updated below. For example, "Work" and " work " with no
    // local match become one new category.
    for (backupCategory in backupCategories.filter { !it.isDeleted }.sortedWith(oldestFirst)) {
        if (backupCategory.categoryId == "birthdays") {
            // Any local Birthdays row counts, even a deleted one.
            if (localCategoryById["birthdays"] == null) {
                newCategories.add(backupCategory.copy(updatedAt = now, spaceId = "account"))
            }
            localCategoryIdByBackupId["birthdays"] = "birthdays"
            continue
        }
        val localCategory = localCategoryById[backupCategory.categoryId]
        val nameKey = categoryNameKey(backupCategory.name)
        localCategoryIdByBackupId[backupCategory.categoryId] =
            if (localCategory != null && !localCategory.isDeleted) {
                localCategory.categoryId
            } else {
                liveCategoryIdByName[nameKey] ?: run {
                    // A deleted local category still holds the backup's id, so a fresh one is used.
                    val categoryId = if (localCategory == null) backupCategory.categoryId else newId()
                    newCategories.add(
                        backupCategory.copy(categoryId = categoryId, updatedAt = now, spaceId = "account"),
                    )
                    // Later backup categories with the same name resolve to this one.
                    liveCategoryIdByName[nameKey] = categoryId
                    categoryId
                }
            }
    }
    return CategoriesToImport(localCategoryIdByBackupId, newCategories)
}

private fun categoryNameKey(name: String): String = name.trim().lowercase()

/** Whether [backup] holds account content for the daily-notes choice and for the calendar choice. */
fun accountContentIn(backup: FendatoBackupData): AccountContentInBackup {
    val accountNotes = accountNotesIn(backup)
    val pinnedNoteIds = accountNotes.dailyNotes
        .filter { it.dateString == "global_pinned" }
        .mapTo(HashSet()) { it.noteId }
    val toDoNoteIds = accountNotes.dailyNotes
        .mapTo(HashSet()) { it.noteId } - pinnedNoteIds
    // Sub-notes count as daily-notes content and people as calendar content, the same split
    // prepareBackupForImport applies.
    var hasDailyNotes = accountNotes.subNotes.isNotEmpty()
    var hasCalendar = accountNotes.people.isNotEmpty()

    for (block in backup.blocks) {
        // Stops once both flags are set; further blocks cannot change the answer.
        if (hasDailyNotes && hasCalendar) break
        if (block.isDeleted) continue
        val isTasksInboxBlock = block.noteId == accountNotes.tasksInbox?.noteId
        // Blocks on other notes are skipped before their data is parsed.
        if (block.noteId !in pinnedNoteIds && block.noteId !in toDoNoteIds && !isTasksInboxBlock) continue
        // Unparsable blocks are ignored here just as the import drops them.
        val blockJson = blockJsonOrNull(block.blockDataJson) ?: continue
        when {
            isTasksInboxBlock -> hasCalendar = true
            block.noteId in pinnedNoteIds -> hasDailyNotes = true
            blockJson.isCheckbox() -> hasCalendar = true
            else -> hasDailyNotes = true
        }
    }
    return AccountContentInBackup(hasDailyNotes, hasCalendar)
}

/** The ids of the account's Person notes in [backup], with the sub-notes reached from them. */
fun noteIdsOfPeopleAndTheirSubNotes(backup: FendatoBackupData): Set<String> =
    accountNotesIn(backup).people.mapTo(HashSet()) { it.noteId }

/**
 * The account content [backup] carries: the daily notes, the Tasks Inbox, the account sub-notes,
 * and the Person notes with the sub-notes reached from them.
 */
private fun accountNotesIn(
    backup: FendatoBackupData,
    /** The Person notes already on this device, which an import re-links rather than re-imports. */
    localPersonNoteIds: Set<String> = emptySet(),
): AccountNotesInBackup {
    val liveNotes = backup.notes.filter { it.trashedAt == null }
    val liveNotesById = liveNotes.associateBy { it.noteId }
    val dailyNotes = liveNotes
        .filter { it.isDaily && it.dateString != null }
        .sortedWith(compareBy(NoteMetadataEntity::createdAt, NoteMetadataEntity::noteId))
    val tasksInbox = liveNotesById["account-tasks-inbox"]
    val accountNoteIds = (dailyNotes + listOfNotNull(tasksInbox) +
        liveNotes.filter { it.spaceId == "account" }).mapTo(HashSet()) { it.noteId }

    // Which notes host a block pointing at each sub-note group.
    val subNoteBlocks = backup.blocks.filter { block ->
        !block.isDeleted &&
            block.noteId in liveNotesById &&
            SUB_NOTE_POINTER_FIELDS.any(block.blockDataJson::contains)
    }
    // Blocks that fail to decode, or decode as deleted, fall through to no group.
    val groupedPointers = subNoteBlocks.mapNotNull { block ->
        decodeBlockOrNull(block.blockDataJson)?.takeIf { !it.isDeleted }.let { decoded ->
            val group = when (decoded) {
                is CanvasBlock -> subNoteGroupHolding(liveNotesById, decoded.canvasNoteId)
                is LinkedNoteBlock -> subNoteGroupHolding(liveNotesById, decoded.linkedNoteId)
                is WatchlistBlock -> subNoteGroupHolding(liveNotesById, decoded.watchlistNoteId)
                is DatabaseBlock -> {
                    // A database block holding shared settings points at no sub-notes of its own.
                    if (decoded.holdsSharedSettings) {
                        null
                    } else {
                        SubNoteGroup.Database(decoded.databaseId)
                    }
                }
                else -> null
            }
            group?.let { it to block.noteId }
        }
    }
    val groupHostNoteIds = groupedPointers.groupBy({ it.first }, { it.second })

    fun subNoteMembersOf(group: SubNoteGroup): List<NoteMetadataEntity> = when (group) {
        is SubNoteGroup.SingleNote -> listOfNotNull(liveNotesById[group.noteId])
        is SubNoteGroup.Database -> liveNotes.filter { note ->
            note.noteId == databaseNoteId(group.databaseId) || note.databaseId == group.databaseId
        }
    }
    // A group of sub-notes joins the account, whole, once an account note hosts it and every other
    // host is one of its own members or an account note. Repeats until no further group joins.
    var transitiveSubNoteGroupChanged = true
    // Runs to a fixed point, because one group joining the account can make another group's hosts
    // all account notes. For example, a daily note hosts sub-note A and A hosts sub-note B: A
    // joins on the first pass, then B.
    while (transitiveSubNoteGroupChanged) {
        transitiveSubNoteGroupChanged = false
        groupHostNoteIds.forEach { (group, hostNoteIds) ->
            val members = subNoteMembersOf(group)
            // A group with no live members, or with any member that is not a sub-note, is never
            // pulled into the account.
            if (members.isEmpty() || members.any { !it.isSubNote }) return@forEach
            val memberIds = members.mapTo(HashSet()) { it.noteId }
            if (memberIds.all(accountNoteIds::contains)) return@forEach
            if (hostNoteIds.none { it in accountNoteIds }) return@forEach
            // A group also hosted by a note outside the account stays with that space. A sub-note
            // hosted by both a daily note and a space note never joins.
            if (hostNoteIds.any { it !in memberIds && it !in accountNoteIds }) return@forEach
            accountNoteIds.addAll(memberIds)
            transitiveSubNoteGroupChanged = true
        }
    }
    // Person notes in the account space, with the account sub-note groups reached from them.
    val importedPersonIds = liveNotes
        .filter { it.kind == NoteKind.PERSON && it.spaceId == "account" }
        .mapTo(HashSet()) { it.noteId }

    fun expandPeopleFrom(seed: Set<String>): Set<String> {
        val included = seed.toHashSet()
        var changed = true
        while (changed) {
            changed = false
            groupHostNoteIds.forEach { (group, hosts) ->
                if (hosts.none(included::contains)) return@forEach
                val memberIds = subNoteMembersOf(group).mapTo(HashSet()) { it.noteId }
                // Only groups already counted as account notes spread from a person, so a person
                // never drags in space content.
                if (memberIds.any { it !in accountNoteIds }) return@forEach
                if (included.containsAll(memberIds)) return@forEach
                included.addAll(memberIds)
                changed = true
            }
        }
        return included
    }
    val people = expandPeopleFrom(importedPersonIds)
    // People already on this device are not re-imported. Sub-notes reached only from them end up
    // in neither list, because subNotes leaves out everything in people.
    val peopleToImport = expandPeopleFrom(importedPersonIds - localPersonNoteIds)

    val subNotes = liveNotes.filter {
        it.noteId in accountNoteIds && !it.isDaily && it.noteId != "account-tasks-inbox"
    }
    return AccountNotesInBackup(
        dailyNotes = dailyNotes,
        tasksInbox = tasksInbox,
        subNotes = subNotes.filter { it.noteId !in people },
        people = subNotes.filter { it.noteId in people },
        peopleToImport = subNotes.filter { it.noteId in peopleToImport },
    )
}

/** The sub-note group [noteId] belongs to, or null when it is no sub-note or a database note. */
private fun subNoteGroupHolding(
    liveNotesById: Map<String, NoteMetadataEntity>,
    noteId: String,
): SubNoteGroup? {
    val note = liveNotesById[noteId] ?: return null
    // A database note is not a member of a single group; a sub-note that has a databaseId belongs
    // to its database's group.
    if (!note.isSubNote || note.kind == NoteKind.DATABASE) return null
    return note.databaseId?.let { SubNoteGroup.Database(it) } ?: SubNoteGroup.SingleNote(noteId)
}

/** The id of the database a non-linked database block owns. */
private fun ownDatabaseIdOf(blockJson: JsonObject): String? {
    // Only a block of type "database" that is not a linked database owns a database.
    if ((blockJson["type"] as? JsonPrimitive)?.contentOrNull != "database") return null
    if ((blockJson["isLinkedDatabase"] as? JsonPrimitive)?.booleanOrNull == true) return null
    return (blockJson["databaseId"] as? JsonPrimitive)?.contentOrNull
}

/** The block data as a JSON object, or null when it does not parse as one. */
private fun blockJsonOrNull(blockDataJson: String): JsonObject? = try {
    // jsonObject throws IllegalArgumentException when the data parses to something other than an
    // object.
    Json.parseToJsonElement(blockDataJson).jsonObject
} catch (e: SerializationException) {
    null
} catch (e: IllegalArgumentException) {
    null
}

private fun JsonObject.isCheckbox(): Boolean =
    (this["type"] as? JsonPrimitive)?.contentOrNull == CHECKBOX_BLOCK_TYPE

private fun JsonObject.categoryIdOrNull(): String? =
    (this[CATEGORY_ID_FIELD] as? JsonPrimitive)?.contentOrNull

/** Keeps only the person links listed in [importedPersonNoteIds]. */
private fun JsonObject.withPersonLinksKeptOnlyFor(importedPersonNoteIds: Set<String>): JsonObject {
    // Data without an array in this field is returned unchanged.
    val links = this[PERSON_NOTE_IDS_FIELD] as? JsonArray ?: return this
    return JsonObject(
        this + (
            PERSON_NOTE_IDS_FIELD to JsonArray(
                links.filter { link ->
                    (link as? JsonPrimitive)?.contentOrNull?.let(importedPersonNoteIds::contains) == true
                },
            )
            ),
    )
}

/** Re-points [backupCategoryId] at the local category it resolved to, keeping the backup's id
 *  when it resolved to none. */
private fun JsonObject.withCategoryIdPointedAtLocal(
    backupCategoryId: String?,
    localCategoryIdByBackupId: Map<String, String>,
): JsonObject {
    val backupID = backupCategoryId ?: return this
    // When the backup's category resolved to nothing, its id is kept as it is.
    val localID = localCategoryIdByBackupId[backupID] ?: backupID
    return JsonObject(this + (CATEGORY_ID_FIELD to JsonPrimitive(localID)))
}
