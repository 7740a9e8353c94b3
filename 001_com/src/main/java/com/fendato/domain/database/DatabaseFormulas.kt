/*
 * Works out the values of a database row's formula columns. withFormulaResults picks the columns
 * that hold a stored formula and works each one out once through evaluateFormula, keeping finished
 * results and the set of columns still being worked out. evaluateFormula hands the text to
 * FormulaParser, a recursive-descent parser that computes values as it reads, with no syntax tree
 * in between. The methods go from loosest to tightest binding: or, and, not, comparison, additive,
 * multiplicative, power, unary, primary. A prop() of another formula column calls back into
 * resultOf, and any FormulaException becomes a FormulaValue.Error.
 */
package com.fendato.domain.database

import com.fendato.domain.model.DatabaseBlock
import com.fendato.domain.model.DatabaseColumnTarget
import com.fendato.domain.model.columnKey
import com.fendato.domain.model.labelOf
import com.fendato.domain.model.valueTypeOf
import kotlinx.datetime.LocalDate
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.pow
import kotlin.math.round

/**
 * [row] with the value of each formula column of this database worked out from the formula stored
 * in [DatabaseBlock.formulas]. A formula reads the row's values with `prop("Column name")`; one
 * formula column may read another, and a loop between them gives an error value.
 */
fun DatabaseBlock.withFormulaResults(row: DatabaseRow, today: LocalDate): DatabaseRow {
    // NotesTitle is listed as well, so the title column can itself be a formula. A column counts
    // only when its type holds formulas and a formula text is stored under its key.
    val formulaColumns = (listOf(DatabaseColumnTarget.NotesTitle) + columns)
        .filter { valueTypeOf(it)?.holdsFormula == true && formulas[it.columnKey] != null }
    if (formulaColumns.isEmpty()) return row
    val results = mutableMapOf<DatabaseColumnTarget, FormulaValue>()
    val evaluating = mutableSetOf<DatabaseColumnTarget>()

    fun resultOf(column: DatabaseColumnTarget): FormulaValue {
        results[column]?.let { return it }
        // evaluating holds the columns on the current chain of prop() calls. If A reads prop("B")
        // and B reads prop("A"), then working out A adds A, then B, and B's read of A fails the
        // add and gets this error value.
        if (!evaluating.add(column)) return FormulaValue.Error("Formula refers to itself")
        // getValue cannot miss here, because formulaColumns only holds columns with a stored
        // formula.
        val value = evaluateFormula(formulas.getValue(column.columnKey), today) { name ->
            val target = (listOf(DatabaseColumnTarget.NotesTitle) + columns)
                .firstOrNull { labelOf(it).equals(name, ignoreCase = true) }
                ?: return@evaluateFormula null
            // Names match column labels ignoring case, and the first match wins. An unknown name
            // returns null, which prop() turns into a "No property" error.
            if (target in formulaColumns) resultOf(target) else valueOfCell(row, target)
        }
        // The column is dropped from evaluating once it is done. Two columns reading the same
        // third one then hit the cache at the top of resultOf and are not taken for a loop.
        evaluating.remove(column)
        results[column] = value
        return value
    }

    formulaColumns.forEach { resultOf(it) }
    // New results replace any existing ones under the same column and keep the others.
    return row.copy(formulaResults = row.formulaResults + results)
}

/** The value a formula reads from a plain cell: numbers, check boxes and dates keep their kind. */
private fun DatabaseBlock.valueOfCell(row: DatabaseRow, column: DatabaseColumnTarget): FormulaValue {
    if (column == DatabaseColumnTarget.NotesTitle) return FormulaValue.Text(row.title)
    val type = valueTypeOf(column)
    val cell = row.cell(column)
    return when {
        // An empty or unreadable number cell becomes empty text, which number() reads as 0.
        type?.holdsNumber == true -> cell?.text?.trim()?.toDoubleOrNull()?.let { FormulaValue.Number(it) } ?: FormulaValue.Text("")
        type?.holdsCheck == true -> FormulaValue.Bool(cell?.isChecked == true)
        type?.holdsDate == true -> cell?.date?.let { FormulaValue.Date(it) } ?: FormulaValue.Text("")
        else -> FormulaValue.Text(row.cellText(column))
    }
}

/**
 * Works out [formula]: numbers, "text", true/false, `prop("Name")` (read through [propertyValue]),
 * + - * / % ^, comparisons (== != < <= > >=), and/or/not, and the functions if, concat, round,
 * floor, ceil, abs, min, max, length, lower, upper, contains, empty, toNumber, format, today,
 * year, month, day and dateBetween (days). A mistake gives [FormulaValue.Error].
 */
fun evaluateFormula(formula: String, today: LocalDate, propertyValue: (String) -> FormulaValue?): FormulaValue =
    try {
        FormulaParser(formula, today, propertyValue).parseAll()
    } catch (e: FormulaException) {
        FormulaValue.Error(e.message ?: "Formula error")
    }

private class FormulaException(message: String) : Exception(message)

private class FormulaParser(
    private val text: String,
    private val today: LocalDate,
    private val propertyValue: (String) -> FormulaValue?,
) {
    /**
     * pos is the single cursor that every parsing method moves forward, so one parser instance
     * serves one pass over one formula.
     */
    private var pos = 0

    fun parseAll(): FormulaValue {
        if (text.isBlank()) throw FormulaException("Empty formula")
        val value = or()
        skipSpaces()
        // Text left over after a whole expression is rejected; for example "1 2" gives "Unexpected
        // '2'".
        if (pos < text.length) throw FormulaException("Unexpected '${text[pos]}'")
        return value
    }

    private fun skipSpaces() {
        while (pos < text.length && text[pos].isWhitespace()) pos++
    }

    /**
     * take skips spaces first and moves pos only when the token matches.
     */
    private fun take(token: String): Boolean {
        skipSpaces()
        if (!text.startsWith(token, pos)) return false
        // A word operator must not be the start of a longer name.
        if (token[0].isLetter() && pos + token.length < text.length && text[pos + token.length].isLetterOrDigit()) return false
        pos += token.length
        return true
    }

    private fun or(): FormulaValue {
        var left = and()
        // Both sides are always worked out, so an error on the right side throws even when the
        // left side is already true.
        while (take("||") || take("or")) {
            val right = and()
            left = FormulaValue.Bool(left.truth() || right.truth())
        }
        return left
    }

    private fun and(): FormulaValue {
        var left = not()
        while (take("&&") || take("and")) {
            val right = not()
            left = FormulaValue.Bool(left.truth() && right.truth())
        }
        return left
    }

    private fun not(): FormulaValue {
        // '!' counts as not only when it is not the start of "!=". Because not sits above
        // comparison, "not a == b" means not (a == b).
        if (take("not") || (peek('!') && !text.startsWith("!=", pos) && take("!"))) return FormulaValue.Bool(!not().truth())
        return comparison()
    }

    private fun peek(c: Char): Boolean {
        skipSpaces()
        return pos < text.length && text[pos] == c
    }

    private fun comparison(): FormulaValue {
        val left = additive()
        // Two-character operators are tried first so "<=" is not read as "<" then "=". Only one
        // comparison is read at this level, so in "1 < 2 < 3" the second "<" is left over and
        // parseAll rejects it.
        val op = listOf("==", "!=", "<=", ">=", "<", ">", "=").firstOrNull { take(it) } ?: return left
        val right = additive()
        val order = compare(left, right)
        return FormulaValue.Bool(
            when (op) {
                "==", "=" -> order == 0
                "!=" -> order != 0
                "<" -> order < 0
                "<=" -> order <= 0
                ">" -> order > 0
                else -> order >= 0
            },
        )
    }

    /**
     * Mixed kinds are compared as text, so the order follows characters rather than numeric value.
     */
    private fun compare(left: FormulaValue, right: FormulaValue): Int = when {
        left is FormulaValue.Number && right is FormulaValue.Number -> left.value.compareTo(right.value)
        left is FormulaValue.Date && right is FormulaValue.Date -> left.value.compareTo(right.value)
        left is FormulaValue.Bool && right is FormulaValue.Bool -> left.value.compareTo(right.value)
        else -> left.asText().compareTo(right.asText())
    }

    private fun additive(): FormulaValue {
        var left = multiplicative()
        while (true) {
            left = when {
                take("+") -> {
                    val right = multiplicative()
                    // '+' adds only when both sides are numbers; any other pair is joined as text.
                    if (left is FormulaValue.Number && right is FormulaValue.Number) FormulaValue.Number(left.value + right.value)
                    else FormulaValue.Text(left.asText() + right.asText())
                }
                // '-' is always numeric and reads text operands through number().
                take("-") -> FormulaValue.Number(left.number() - multiplicative().number())
                else -> return left
            }
        }
    }

    private fun multiplicative(): FormulaValue {
        var left = power()
        while (true) {
            left = when {
                take("*") -> FormulaValue.Number(left.number() * power().number())
                take("/") -> {
                    val divisor = power().number()
                    if (divisor == 0.0) throw FormulaException("Division by zero")
                    FormulaValue.Number(left.number() / divisor)
                }
                take("%") -> FormulaValue.Number(left.number() % power().number())
                else -> return left
            }
        }
    }

    private fun power(): FormulaValue {
        val base = unary()
        // Power calls itself for its right side, so 2^3^2 is 2^9 = 512. Unary binds tighter, so
        // "-2^2" gives (-2)^2 = 4.
        return if (take("^")) FormulaValue.Number(base.number().pow(power().number())) else base
    }

    /**
     * Calls itself, so repeated signs such as "--3" give 3.
     */
    private fun unary(): FormulaValue = if (take("-")) FormulaValue.Number(-unary().number()) else primary()

    private fun primary(): FormulaValue {
        skipSpaces()
        if (pos >= text.length) throw FormulaException("Formula ends too soon")
        val c = text[pos]
        return when {
            c == '(' -> {
                pos++
                val value = or()
                expect(")")
                value
            }
            c == '"' || c == '\'' -> FormulaValue.Text(string(c))
            // A leading '.' starts a number, so ".5" reads as 0.5.
            c.isDigit() || c == '.' -> number()
            c.isLetter() -> call()
            else -> throw FormulaException("Unexpected '$c'")
        }
    }

    private fun expect(token: String) {
        if (!take(token)) throw FormulaException("Expected '$token'")
    }

    private fun string(quote: Char): String {
        pos++
        val out = StringBuilder()
        while (pos < text.length && text[pos] != quote) {
            // A backslash makes the next character literal, so 'it\'s' gives it's.
            if (text[pos] == '\\' && pos + 1 < text.length) pos++
            out.append(text[pos++])
        }
        if (pos >= text.length) throw FormulaException("Text without closing quote")
        pos++
        return out.toString()
    }

    private fun number(): FormulaValue {
        val start = pos
        // Digits and dots are gathered greedily; "1.2.3" fails to convert and gives "Bad number".
        while (pos < text.length && (text[pos].isDigit() || text[pos] == '.')) pos++
        return FormulaValue.Number(text.substring(start, pos).toDoubleOrNull() ?: throw FormulaException("Bad number"))
    }

    private fun call(): FormulaValue {
        val start = pos
        // true and false need no parentheses; every other name must be followed by "(".
        while (pos < text.length && (text[pos].isLetterOrDigit() || text[pos] == '_')) pos++
        val name = text.substring(start, pos)
        when (name.lowercase()) {
            "true" -> return FormulaValue.Bool(true)
            "false" -> return FormulaValue.Bool(false)
        }
        expect("(")
        // if() has its own argument reader so that the branch not taken is never worked out. An
        // error such as division by zero in that branch then does not fail the formula.
        if (name.lowercase() == "if") return function("if", ifArgs())
        val args = mutableListOf<FormulaValue>()
        if (!take(")")) {
            do { args += or() } while (take(","))
            expect(")")
        }
        return function(name.lowercase(), args)
    }

    /** The values of if(): the condition, then only the chosen branch is worked out; the others are passed over. */
    private fun ifArgs(): List<FormulaValue> {
        val args = mutableListOf<FormulaValue>()
        if (take(")")) return args
        args += FormulaValue.Bool(or().truth())
        while (take(",")) {
            // A true condition picks the first value after it and a false one the second; any
            // later values are always skipped.
            val chosen = if (args[0].truth()) args.size == 1 else args.size == 2
            // A skipped value is stored as empty text so the chosen branch keeps its position in
            // the list.
            args += if (chosen) or() else { skipArgument(); FormulaValue.Text("") }
        }
        expect(")")
        return args
    }

    /**
     * Moves pos to the comma or ')' that ends the argument at depth 0 without consuming it. Quoted
     * text goes through string(), so commas and brackets inside quotes do not count. The skipped
     * text is never checked as a formula.
     */
    private fun skipArgument() {
        var depth = 0
        while (pos < text.length) {
            val c = text[pos]
            when {
                c == '"' || c == '\'' -> { string(c); continue }
                c == '(' -> depth++
                c == ')' -> if (depth == 0) return else depth--
                c == ',' -> if (depth == 0) return
            }
            pos++
        }
    }

    private fun function(name: String, args: List<FormulaValue>): FormulaValue {
        // The message counts values from 1: a missing arg(1) says "needs 2 values".
        fun arg(i: Int) = args.getOrNull(i) ?: throw FormulaException("$name() needs ${i + 1} values")
        return when (name) {
            "prop" -> {
                val property = arg(0).asText()
                // An Error value from the callback comes back as is. It is raised only when
                // number(), truth() or a comparison reads it.
                propertyValue(property) ?: throw FormulaException("No property \"$property\"")
            }
            "if" -> if (arg(0).truth()) arg(1) else args.getOrNull(2) ?: FormulaValue.Text("")
            "concat" -> FormulaValue.Text(args.joinToString("") { it.asText() })
            "round" -> {
                // With no second value there are 0 places. round(3.14159, 2) uses factor 100:
                // 314.159 rounds to 314, which gives 3.14. round(1234, -2) uses factor 0.01: 12.34
                // rounds to 12, which gives 1200.
                val places = args.getOrNull(1)?.number()?.toInt() ?: 0
                val factor = 10.0.pow(places)
                // kotlin.math.round sends ties to the even neighbour, so round(2.5) gives 2.
                FormulaValue.Number(round(arg(0).number() * factor) / factor)
            }
            "floor" -> FormulaValue.Number(floor(arg(0).number()))
            "ceil" -> FormulaValue.Number(ceil(arg(0).number()))
            "abs" -> FormulaValue.Number(abs(arg(0).number()))
            "min" -> FormulaValue.Number(args.ifEmpty { throw FormulaException("min() needs values") }.minOf { it.number() })
            "max" -> FormulaValue.Number(args.ifEmpty { throw FormulaException("max() needs values") }.maxOf { it.number() })
            "length" -> FormulaValue.Number(arg(0).asText().length.toDouble())
            "lower" -> FormulaValue.Text(arg(0).asText().lowercase())
            "upper" -> FormulaValue.Text(arg(0).asText().uppercase())
            "contains" -> FormulaValue.Bool(arg(0).asText().contains(arg(1).asText(), ignoreCase = true))
            "empty" -> FormulaValue.Bool(arg(0).asText().isEmpty())
            "tonumber" -> FormulaValue.Number(arg(0).number())
            "format" -> FormulaValue.Text(arg(0).asText())
            "today", "now" -> FormulaValue.Date(today)
            "year" -> FormulaValue.Number(arg(0).date().year.toDouble())
            "month" -> FormulaValue.Number(arg(0).date().month.ordinal + 1.0)
            "day" -> FormulaValue.Number(arg(0).date().day.toDouble())
            "datebetween" -> FormulaValue.Number((arg(0).date().toEpochDays() - arg(1).date().toEpochDays()).toDouble())
            else -> throw FormulaException("Unknown function $name()")
        }
    }

    /**
     * Blank text reads as 0 and true/false as 1/0. An Error value is thrown again, so an error
     * read through prop() spreads through any arithmetic on it.
     */
    private fun FormulaValue.number(): Double = when (this) {
        is FormulaValue.Number -> value
        is FormulaValue.Bool -> if (value) 1.0 else 0.0
        is FormulaValue.Text -> if (value.isBlank()) 0.0 else value.trim().toDoubleOrNull() ?: throw FormulaException("\"$value\" is not a number")
        is FormulaValue.Date -> throw FormulaException("A date is not a number")
        is FormulaValue.Error -> throw FormulaException(message)
    }

    /**
     * Text is parsed as an ISO date such as 2024-01-31; anything else is an error.
     */
    private fun FormulaValue.date(): LocalDate = when (this) {
        is FormulaValue.Date -> value
        is FormulaValue.Text -> runCatching { LocalDate.parse(value.trim()) }.getOrNull() ?: throw FormulaException("\"$value\" is not a date")
        else -> throw FormulaException("Not a date")
    }

    /**
     * Empty text, 0 and false are false; every date is true. An Error value is thrown again.
     */
    private fun FormulaValue.truth(): Boolean = when (this) {
        is FormulaValue.Bool -> value
        is FormulaValue.Number -> value != 0.0
        is FormulaValue.Text -> value.isNotEmpty()
        is FormulaValue.Date -> true
        is FormulaValue.Error -> throw FormulaException(message)
    }
}
