package com.fendato.domain.importer

/**
 * The link targets available to the notes of one import: the imported notes' paths with their ids,
 * and the attachment paths.
 */
class ImportedLinkTargets(
    private val noteIdsByPath: Map<String, String>,
    attachmentPaths: Collection<String>,
) {
    private val notePaths = PathLookup(noteIdsByPath.keys)
    private val attachmentLookup = PathLookup(attachmentPaths)

    /** The resolver for links written in the note at [notePath], looked up relative to its folder. */
    fun resolverFor(notePath: String): ImportLinkResolver {
        // Worked out once per note, so every link in that note shares the same folder.
        val noteFolder = ImportPaths.folderOf(notePath)
        return object : ImportLinkResolver {
            override fun noteIdFor(linkTarget: String) =
                notePaths.find(noteFolder, linkTarget, noteFileExtensions)?.let(noteIdsByPath::get)

            // Attachments get no extensions to try, unlike notes.
            override fun attachmentPathFor(linkTarget: String) =
                attachmentLookup.find(noteFolder, linkTarget, emptyList())
        }
    }
}

/** Extensions tried when a link names its target without one. */
private val noteFileExtensions = ImportPaths.markdownNoteExtensions.map { ".$it" }

/** The last segment of a slash-separated path. */
internal fun fileNameOf(path: String) = path.substringAfterLast('/')

/**
 * Joins a note-relative link target onto the linking note's folder, as pure string work. Null when
 * the target climbs above the root or resolves to an empty path.
 */
internal fun joinPaths(folder: String, target: String): String? {
    val segments = mutableListOf<String>()
    // A leading slash makes the target root-relative, so the linking note's folder is left out.
    if (!target.startsWith('/')) {
        segments.addAll(folder.split('/').filter(String::isNotEmpty))
    }
    // For example, folder "a/b" with target "../c/./d" gives "a/c/d", while ".." above the root
    // gives null.
    for (segment in target.split('/')) {
        when (segment) {
            "", "." -> Unit
            ".." -> if (segments.isEmpty()) return null else segments.removeAt(segments.lastIndex)
            else -> segments.add(segment)
        }
    }
    return segments.joinToString("/").ifEmpty { null }
}
