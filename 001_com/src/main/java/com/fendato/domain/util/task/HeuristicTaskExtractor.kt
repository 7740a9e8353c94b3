package com.fendato.domain.util.task

/** Where one task ends and the next begins within a line: a sentence end, or "and then". */
private val TaskSeparator = Regex("""(?<=[.!?;])\s+|,?\s+(?:and then|and also|then|also)\s+""", RegexOption.IGNORE_CASE)

/** A list marker at the start of a line: "-", "*", "•", "1." or "1)". */
private val ListMarker = Regex("""^\s*(?:[-*•]|\d+[.)])\s+""")

/** Lead-ins that say a task is coming but are not part of it. */
private val LeadIn = Regex(
    """^(?:please\s+|(?:i|we)\s+(?:need|have|want|got)\s+to\s+|(?:i|we)\s+(?:must|should)\s+|(?:don't|do not)\s+forget\s+to\s+|remember\s+to\s+|remind\s+me\s+to\s+|and\s+|to\s+)+""",
    RegexOption.IGNORE_CASE,
)

/**
 * Splits text on line breaks, sentence ends and joining words ("then", "also", "and then") —
 * a bare "and" stays, so "buy salt and pepper" is one task — then drops list markers, lead-ins
 * such as "I need to" or "remind me to", and closing punctuation, and starts each task with a
 * capital letter.
 */
class HeuristicTaskExtractor : TaskExtractor {
    override fun extractTasks(text: String): List<String> =
        text.lines()
            .flatMap { line -> line.replace(ListMarker, "").split(TaskSeparator) }
            .map { piece ->
                piece.trim()
                    .replace(LeadIn, "")
                    .trimEnd('.', '!', '?', ';', ',', ' ')
                    .replaceFirstChar { it.uppercaseChar() }
            }
            .filter { task -> task.any { it.isLetterOrDigit() } }
}
