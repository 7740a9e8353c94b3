/*
 * Runs the formula evaluator through operator precedence, built-in functions, property lookups and
 * error cases. It then checks formula columns of a database row that read each other.
 * evaluateFormula takes the formula text, a fixed today and a lookup from property name to value.
 * withFormulaResults fills every formula column for one row, and formulaResult reads a column's
 * value back.
 */
package com.fendato.domain.database

import com.fendato.domain.model.DatabaseBlock
import com.fendato.domain.model.DatabaseColumnTarget
import com.fendato.domain.model.DatabaseCustomProperty
import com.fendato.domain.model.PropertyBlock
import com.fendato.domain.model.PropertyValueType
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlinx.datetime.LocalDate

class DatabaseFormulasTest {
    private val today = LocalDate(2026, 3, 10)
    /**
     * Names not in props look up as null, and adding to such a property is expected to give an
     * Error value rather than a number.
     */
    private fun eval(formula: String, props: Map<String, FormulaValue> = emptyMap()) =
        evaluateFormula(formula, today) { props[it] }

    @Test
    fun operatorsFunctionsAndPropertiesFollowTheUsualRules() {
        assertEquals(FormulaValue.Number(14.0), eval("2 + 3 * 4"))
        assertEquals(FormulaValue.Number(20.0), eval("(2 + 3) * 4"))
        assertEquals(FormulaValue.Text("Big"), eval("if(prop(\"Cost\") > 100, \"Big\", \"Small\")", mapOf("Cost" to FormulaValue.Number(250.0))))
        assertEquals(FormulaValue.Text("Tea x2"), eval("concat(prop(\"Name\"), \" x\", 2)", mapOf("Name" to FormulaValue.Text("Tea"))))
        assertEquals(FormulaValue.Number(3.14), eval("round(3.14159, 2)"))
        // Today is the 10th, so counting back to the 1st of the same month gives 9; the date is
        // passed as ISO text.
        assertEquals(FormulaValue.Number(9.0), eval("dateBetween(today(), \"2026-03-01\")"))
    }

    @Test
    fun mistakesGiveAnErrorValue() {
        assertIs<FormulaValue.Error>(eval("1 / 0"))
        assertIs<FormulaValue.Error>(eval("prop(\"Missing\") + 1"))
        assertIs<FormulaValue.Error>(eval("2 +"))
        assertIs<FormulaValue.Error>(eval("nope(1)"))
    }

    @Test
    fun ifWorksOutOnlyTheChosenBranch() {
        // Count is 0, so working out the else branch would divide by zero; getting 0 shows that
        // branch is never evaluated.
        assertEquals(FormulaValue.Number(0.0), eval("if(prop(\"Count\") == 0, 0, 10 / prop(\"Count\"))", mapOf("Count" to FormulaValue.Number(0.0))))
    }

    @Test
    fun formulaColumnsReadEachOtherButNotInALoop() {
        val a = DatabaseCustomProperty("a", "A", PropertyValueType.FORMULA)
        val b = DatabaseCustomProperty("b", "B", PropertyValueType.FORMULA)
        val n = DatabaseCustomProperty("n", "N", PropertyValueType.NUMBER)
        val columns = listOf(a, b, n).map { DatabaseColumnTarget.CustomProperty(it.id) }
        val row = DatabaseRow("r", "Row", 0L, mapOf(columns[2] to PropertyBlock("c", text = "4", customPropertyId = "n")))
        val database = DatabaseBlock("blk", "db", columns = columns, customProperties = listOf(a, b, n))

        // B reads N = 4 and gives 40, then A gives 40 + 1 = 41, even though A comes before B in
        // the column list.
        val chained = database.copy(formulas = mapOf("custom:a" to "prop(\"B\") + 1", "custom:b" to "prop(\"N\") * 10"))
            .withFormulaResults(row, today)
        assertEquals(FormulaValue.Number(41.0), chained.formulaResult(columns[0]))

        val loop = database.copy(formulas = mapOf("custom:a" to "prop(\"B\")", "custom:b" to "prop(\"A\")"))
            .withFormulaResults(row, today)
        // A and B each read the other, so the cycle has to end as an Error instead of recursing.
        assertIs<FormulaValue.Error>(loop.formulaResult(columns[0]))
    }
}
