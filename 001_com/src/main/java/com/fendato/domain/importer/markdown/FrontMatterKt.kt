/*
 * Patterns shared by FrontMatter: the delimited block at document start, a key-shaped first line,
 * a key and value line, and a dash list item.
 */
@file:JvmName("FrontMatterKt")

package com.fendato.domain.importer.markdown

import kotlin.text.Regex
import kotlin.text.RegexOption

internal val frontMatterPattern = Regex(
    """^---[ \t]*\n(.*?\n)?(?:---|\.\.\.)[ \t]*(?:\n|$)""",
    RegexOption.DOT_MATCHES_ALL,
)
internal val frontMatterKeyLine = Regex("""^[A-Za-z0-9_"'][^:]*:(\s|$)""")
internal val keyValueLine = Regex("""^([^:#\s][^:]*?)\s*:(?:\s+(.*))?$""")
internal val listItemLine = Regex("""^\s*-(?:\s+(.*))?$""")
