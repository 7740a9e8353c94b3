/*
 * Separates leading front matter from a Markdown body and turns it into key and value fields.
 * split locates the delimited block, rejects it unless it opens with a key line, and passes its
 * text to parse. parse walks the lines once, gathers each top-level key's child lines, and lets
 * valueOf choose a scalar or list value.
 */
package com.fendato.domain.importer.markdown

/** Reads the small YAML subset used in Markdown front matter. */
internal object FrontMatter {
    fun split(markdown: String): MarkdownWithFrontMatter {
        val match = frontMatterPattern.find(markdown) ?: return MarkdownWithFrontMatter(emptyList(), markdown)
        val fields = match.groupValues[1]
        val firstLine = fields.lineSequence().firstOrNull { it.isNotBlank() }
        // A first non-blank line not shaped like "key:" means this is not front matter, so the
        // input is returned unchanged as body.
        if (firstLine != null && !frontMatterKeyLine.containsMatchIn(firstLine.trim())) {
            return MarkdownWithFrontMatter(emptyList(), markdown)
        }

        return MarkdownWithFrontMatter(
            frontMatter = parse(fields),
            body = markdown.substring(match.range.last + 1),
        )
    }

    fun parse(frontMatter: String): List<FrontMatterField> {
        val lines = frontMatter.lines()
        val fields = mutableListOf<FrontMatterField>()
        var index = 0
        while (index < lines.size) {
            val line = lines[index].trimEnd()
            index += 1
            // Comment lines and indented lines not claimed by an earlier key are skipped here.
            if (line.isBlank() || line.startsWith('#') || line.first().isWhitespace()) continue

            val keyValue = keyValueLine.matchEntire(line) ?: continue
            val childLines = mutableListOf<String>()
            // Following blank, indented or dash lines belong to this key, so "tags:" then "- a"
            // and "- b" gathers both items.
            while (index < lines.size && belongsToPreviousKey(lines[index])) {
                childLines += lines[index]
                index += 1
            }

            val key = keyValue.groupValues[1].trim().unquoted()
            val value = valueOf(keyValue.groupValues[2].trim(), childLines) ?: continue
            // Keys compare ignoring case and the first wins, so "Title" then "title" keeps only
            // the first.
            if (fields.none { it.key.equals(key, ignoreCase = true) }) {
                fields += FrontMatterField(key, value)
            }
        }
        return fields
    }

    private fun belongsToPreviousKey(line: String): Boolean =
        line.isBlank() || line.first().isWhitespace() || listItemLine.matches(line)

    /**
     * Branch order matters: a bracketed inline value comes first, then | and > blocks, then any
     * inline scalar; children alone become a list only if every non-blank one is a dash item.
     */
    private fun valueOf(inlineValue: String, childLines: List<String>): FrontMatterValue? {
        val normalizedChildren = childLines.filter(String::isNotBlank)
        val value = when {
            inlineValue.startsWith('[') && inlineValue.endsWith(']') ->
                FrontMatterValue.Many(flowListItems(inlineValue.substring(1, inlineValue.lastIndex)))

            inlineValue.startsWith('|') ->
                FrontMatterValue.Single(normalizedChildren.joinToString("\n") { it.trim() })

            inlineValue.startsWith('>') ->
                FrontMatterValue.Single(normalizedChildren.joinToString(" ") { it.trim() })

            inlineValue.isNotEmpty() -> FrontMatterValue.Single(inlineValue.unquoted())

            normalizedChildren.isNotEmpty() && normalizedChildren.all(listItemLine::matches) ->
                FrontMatterValue.Many(
                    normalizedChildren.mapNotNull { line ->
                        listItemLine.matchEntire(line)?.groupValues?.get(1)?.trim()?.unquoted()
                    }.filter(String::isNotEmpty),
                )

            normalizedChildren.isNotEmpty() ->
                FrontMatterValue.Single(normalizedChildren.joinToString("\n") { it.trim() })

            else -> null
        }

        // Blank text or an empty list counts as no value, which drops the field.
        return when (value) {
            is FrontMatterValue.Single -> value.takeIf { it.text.isNotBlank() }
            is FrontMatterValue.Many -> value.takeIf { it.items.isNotEmpty() }
            null -> null
        }
    }

    private fun flowListItems(content: String): List<String> {
        val items = mutableListOf<String>()
        val item = StringBuilder()
        var quote: Char? = null
        // Commas split only outside quotes, so "a, 'b, c'" yields a and b, c; empty items are
        // dropped.
        for (character in content) {
            when {
                quote != null -> {
                    item.append(character)
                    if (character == quote) quote = null
                }
                character == '"' || character == '\'' -> {
                    quote = character
                    item.append(character)
                }
                character == ',' -> {
                    items += item.toString()
                    item.clear()
                }
                else -> item.append(character)
            }
        }
        items += item.toString()
        return items.map { it.trim().unquoted() }.filter(String::isNotEmpty)
    }

    private fun String.unquoted(): String =
        when {
            // Double-quoted text unescapes \" and single-quoted text turns '' into '.
            length >= 2 && startsWith('"') && endsWith('"') -> substring(1, lastIndex).replace("\\\"", "\"")
            length >= 2 && startsWith('\'') && endsWith('\'') -> substring(1, lastIndex).replace("''", "'")
            else -> this
        }
}
