package com.fendato.domain.importer

import com.fendato.domain.util.media.isImageExtension

/**
 * Files and directories that are OS clutter, never user content.
 * Matched by exact path segment.
 */
internal val ignoredNames: Set<String> = setOf("__MACOSX", "Thumbs.db", "desktop.ini")

/** Endings of Obsidian file types that Fendato does not import. */
internal val unsupportedObsidianFileEndings: List<String> = listOf(
    // Excalidraw drawings.
    ".excalidraw",
    // Excalidraw drawings stored inside a Markdown note.
    ".excalidraw.md",
    // Obsidian Bases.
    ".base",
)

/** Extension of canvas files. */
private const val CANVAS_FILE_EXTENSION = "canvas"

/** Extension of zip archives. */
private const val ZIP_FILE_EXTENSION = "zip"

/** Title used when a path yields an empty note name. */
private const val UNTITLED_NOTE_TITLE = "Untitled"

/**
 * Path rules for deciding which parts of an imported vault Fendato takes in.
 */
object ImportPaths {

    /** The extensions Fendato imports as plain-text notes. */
    val markdownNoteExtensions: List<String> = listOf("md", "markdown", "txt")

    /**
     * Whether [path] names something Fendato imports as a note: a plain-text
     * note or a canvas file. The extension check is case-insensitive.
     */
    fun isNoteFile(path: String): Boolean =
        extensionOf(path) in markdownNoteExtensions || isCanvasFile(path)

    fun isCanvasFile(path: String): Boolean = extensionOf(path) == CANVAS_FILE_EXTENSION

    fun isZipFile(path: String): Boolean = extensionOf(path) == ZIP_FILE_EXTENSION

    fun isImageFile(path: String): Boolean = isImageExtension(extensionOf(path))

    /**
     * The folder portion of a vault-relative [path]: `Notes/idea.md`
     * yields `Notes`, a root-level `idea.md` yields the empty root folder.
     */
    fun folderOf(path: String): String = path.substringBeforeLast('/', "")

    /**
     * The title a note should get when imported: the file name without
     * its extension. Falls back to "Untitled" for a name that is only an
     * extension, so a path never yields a blank title.
     */
    fun noteTitleOf(path: String): String =
        path.substringAfterLast('/').substringBeforeLast('.').trim().ifEmpty { UNTITLED_NOTE_TITLE }

    /** True for Obsidian file types that are not imported. */
    fun isUnsupportedObsidianFile(path: String): Boolean =
        unsupportedObsidianFileEndings.any { path.endsWith(it, ignoreCase = true) }

    /**
     * Whether the picked file [name] should enter the import at all: it
     * must be a note, canvas or zip and not an unsupported Obsidian file.
     */
    fun isSupportedPickedFile(name: String): Boolean =
        !isUnsupportedObsidianFile(name) && (isNoteFile(name) || isZipFile(name))

    /**
     * Whether an archive entry should be skipped entirely: directory
     * entries (ending with `/`), OS metadata names such as `__MACOSX`, and
     * any entry with a hidden (`.`-prefixed) path segment, which also
     * covers Obsidian's own `.obsidian/`.
     */
    fun isIgnoredEntry(rawPath: String): Boolean {
        // Archives made on Windows may use backslashes, so normalizing first lets one split rule
        // cover both separators.
        val path = rawPath.replace('\\', '/')
        if (path.endsWith('/')) return true
        // This is checked per segment, so a hidden or clutter folder anywhere in the path drops
        // everything beneath it, e.g. `a/.obsidian/app.json`.
        return path.split('/').any { it in ignoredNames || it.isHiddenName() }
    }

    /**
     * Normalizes an archive entry path into a safe vault-relative one, or
     * null when the entry must be skipped: absolute paths and `..` escapes
     * would otherwise write outside the import target (zip slip). `.`
     * segments collapse; empty input collapses to null as well.
     */
    fun safeRelativePath(rawPath: String): String? {
        val path = rawPath.replace('\\', '/')
        // A drive prefix such as `C:foo` is rejected like a leading slash, since it would not
        // resolve relative to the import target.
        if (path.startsWith('/') || windowsDriveAtStart.containsMatchIn(path)) return null
        // Empty segments from `//` and `.` segments vanish, so `a//./b.md` becomes `a/b.md`.
        val parts = path.split('/').filter { it.isNotEmpty() && it != "." }
        // Only an exact `..` segment rejects the path, so a name like `...` is kept.
        if (parts.isEmpty() || parts.contains("..")) return null
        return parts.joinToString("/")
    }

    /**
     * Every folder path that holds a note among [relativePaths], directly
     * or through a subfolder. Folders are reported with their full
     * `/`-joined path; the root folder "" is never returned here.
     */
    fun folderPathsHoldingNotes(relativePaths: List<String>): Set<String> =
        relativePaths
            .filter { isNoteFile(it) }
            .flatMap(::parentFolderPaths)
            .toSet()

    private fun parentFolderPaths(path: String): List<String> {
        // This drops the file name. `A/B/n.md` gives `A` and `A/B`, and a root-level file gives
        // nothing, which keeps "" out of the result.
        val segments = path.split('/').dropLast(1)
        return segments.indices.map { index -> segments.take(index + 1).joinToString("/") }
    }

    /** Hidden means the name starts with `.` — but not the `.`/`..` path components themselves. */
    private fun String.isHiddenName(): Boolean =
        startsWith('.') && this != "." && this != ".."

    /**
     * The extension comes from the last segment only, so a dot in a folder name is not read as
     * one. No dot gives "", and case is folded so `NOTE.MD` matches.
     */
    private fun extensionOf(path: String): String =
        path.substringAfterLast('/').substringAfterLast('.', "").lowercase()
}

/** Matches a Windows drive prefix such as `C:` at the start of a path. */
internal val windowsDriveAtStart = Regex("^[A-Za-z]:")
