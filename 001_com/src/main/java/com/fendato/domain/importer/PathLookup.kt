package com.fendato.domain.importer

import java.util.Locale

/**
 * Resolves link targets found in notes against the set of paths that are
 * being imported.
 *
 * Matching, in order:
 *
 * 1. **Exact path** relative to the linking note's folder, then relative to the
 *    root.
 * 2. The same path with each of [find]'s `extensionsToTry` appended.
 * 3. **Basename match**: paths whose file name (including extension) equals the
 *    target's file name, or, failing that, paths whose file name without its
 *    extension equals it and that end in one of the `extensionsToTry`.
 *
 * ## Ambiguity
 *
 * When several paths could satisfy a link, the one in the linking note's own
 * folder wins, then the shortest path, then alphabetical order, so the choice
 * is deterministic.
 *
 * The resolver works purely on paths, never on contents.
 *
 * Paths are compared case-insensitively (lowercased with [Locale.ROOT]).
 */
internal class PathLookup(paths: Collection<String>) {

    // Paths are grouped rather than keyed uniquely, so paths sharing a key do
    // not shadow each other.

    /** Lowercased path -> paths whose full path matches that key. */
    private val byFullKey: Map<String, List<String>> =
        paths.groupBy { it.lowercase(Locale.ROOT) }

    /** Lowercased file name -> paths whose file name (including extension) matches that key. */
    private val byNameKey: Map<String, List<String>> =
        paths.groupBy { fileNameOf(it).lowercase(Locale.ROOT) }

    /** Lowercased file name -> paths whose file name without its last extension matches that key. */
    private val byNameWithoutExtensionKey: Map<String, List<String>> =
        paths.groupBy {
            // A name without a dot is kept whole, and only the last extension is cut: "Plan.v2.md"
            // gives the key "plan.v2".
            fileNameOf(it).substringBeforeLast('.').lowercase(Locale.ROOT)
        }

    /**
     * Resolves [linkTarget] as written inside the note at [fromFolder] to one of
     * the known paths, or returns null when nothing matches.
     *
     * @param fromFolder the linking note's folder (`""` for the root).
     * @param linkTarget the raw target text from the note; surrounding
     *   whitespace is trimmed.
     * @param extensionsToTry extensions appended to the target when probing
     *   exact paths, in order.
     */
    fun find(
        fromFolder: String,
        linkTarget: String,
        extensionsToTry: List<String>,
    ): String? {
        val target = linkTarget.trim()
        // Whitespace-only targets resolve to null before any lookup.
        if (target.isEmpty()) return null

        // 1 & 2: path-relative resolution.
        val candidatePaths = listOfNotNull(
            joinPaths(fromFolder, target),
            joinPaths("", target),
        ).distinct()

        // The folder-relative base is tried in full, extensions included, before the root base;
        // distinct() keeps a repeated base from being probed twice.
        for (base in candidatePaths) {
            val candidates = listOf(base) + extensionsToTry.map { base + it }
            // The bare base beats any extension, and extensions are tried in list order; among
            // paths differing only in case, the first in input order wins.
            val hit = candidates.firstNotNullOfOrNull { byFullKey[it.lowercase(Locale.ROOT)]?.firstOrNull() }
            if (hit != null) return hit
        }

        // 3: basename match.
        val name = fileNameOf(target).lowercase(Locale.ROOT)
        // Any full-name match is used alone, even when extension-less matches exist; a filter that
        // leaves nothing counts as no match.
        val matches = byNameKey[name]
            ?: byNameWithoutExtensionKey[name]?.filter { candidate ->
                // byNameWithoutExtensionKey ignored the extension on the path
                // side, so require one of the probed extensions here.
                extensionsToTry.any { candidate.endsWith(it, ignoreCase = true) }
            }?.ifEmpty { null }
            ?: return null

        // Stable rule: prefer the linking note's own folder, then shorter
        // paths, then alphabetical.
        return matches.minWithOrNull(
            compareBy<String>(
                { ImportPaths.folderOf(it) != fromFolder },
                { it.length },
                { it },
            ),
        )
    }
}
