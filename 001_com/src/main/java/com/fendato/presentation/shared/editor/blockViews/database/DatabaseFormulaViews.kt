/*
 * Builds the column menu's formula editor. DatabaseFormulaOption keeps the formula text and caret
 * in local state, seeded from the block's stored formula for the column. The buttons from
 * formulaPieces insert text at the caret, and Save trims the text and passes it to
 * DatabaseBlockEditor.setFormula from inside the layer and menu close callbacks.
 */
package com.fendato.presentation.shared.editor.blockViews.database

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.fendato.domain.model.DatabaseBlock
import com.fendato.domain.model.DatabaseColumnTarget
import com.fendato.domain.model.columnKey
import com.fendato.domain.model.labelOf
import com.fendato.presentation.shared.components.FendatoTextField
import com.fendato.presentation.shared.components.MenuChoiceButton
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.common_cancel
import fendato.shared.generated.resources.common_save
import fendato.shared.generated.resources.database_edit_formula
import fendato.shared.generated.resources.sigma
import org.jetbrains.compose.resources.stringResource

private val sigmaIconLambda: @Composable () -> Unit = { DatabaseOptionIcon(Res.drawable.sigma) }
/**
 * Trigger for the formula layer: the edit-formula label shown as a menu option with the sigma
 * icon, opening the layer on click.
 */
private val editFormulaOptionLambda: @Composable (openLayer: () -> Unit) -> Unit = { openLayer ->
  val s = stringResource(Res.string.database_edit_formula)
  DatabaseMenuOption(title = s, onClick = openLayer, icon = sigmaIconLambda)
}

/** The pieces offered under the formula field: each other column's value, then the functions. */
private fun DatabaseBlock.formulaPieces(column: DatabaseColumnTarget): List<FormulaPiece> =
    (listOf(DatabaseColumnTarget.NotesTitle) + columns).filter { it != column }.map { other ->
        val name = labelOf(other)
        // Every column except the one being edited, notes title first, becomes a prop reference
        // built from its label. On the function pieces, cursorOffset is counted from the start of
        // the inserted text, so "if(, , )" with offset 3 leaves the caret right after "if(".
        FormulaPiece(name, "prop(\"$name\")")
    } + listOf(
        FormulaPiece("if", "if(, , )", cursorOffset = 3),
        FormulaPiece("concat", "concat()", cursorOffset = 7),
        FormulaPiece("round", "round()", cursorOffset = 6),
        FormulaPiece("dateBetween", "dateBetween(, today())", cursorOffset = 12),
        FormulaPiece("today", "today()"),
    )

/**
 * The column menu's "Edit formula" page: the formula typed in a field, pieces that insert a
 * column's value or a function at the caret, and Save, which stores it for the column (a blank
 * formula takes it away).
 */
@Composable
internal fun DatabaseFormulaOption(
    block: DatabaseBlock,
    column: DatabaseColumnTarget,
    editor: DatabaseBlockEditor,
    closeMenuAnd: (() -> Unit) -> Unit,
) {
    DatabaseMenuLayer(
        title = stringResource(Res.string.database_edit_formula),
        triggerContent = editFormulaOptionLambda,
    ) { closeLayerAnd ->
        val stored = block.formulas[column.columnKey].orEmpty()
        // The field is reset whenever the stored formula changes, with the caret placed at the end
        // of the text.
        var formula by remember(stored) { mutableStateOf(TextFieldValue(stored, TextRange(stored.length))) }
        // A formula of only spaces becomes empty after trim. The editor call is nested inside
        // closeMenuAnd, which is itself nested inside closeLayerAnd.
        val save = { closeLayerAnd { closeMenuAnd { editor.setFormula(block.id, column, formula.text.trim()) } } }
        DatabaseMenuContent {
            FendatoTextField(
                value = formula,
                onValueChange = { formula = it },
                modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
                placeholder = "prop(\"Price\") * 2",
            )
            FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                block.formulaPieces(column).forEach { piece ->
                    MenuChoiceButton(piece.label, {
                        // Selection min and max cover both selection directions. The selected text
                        // is replaced by the piece, and the caret is set from the selection start.
                        // Example: text "a" with the caret at 1, plus round(), gives "around()"
                        // with the caret at 7, inside the parentheses.
                        val at = formula.selection.min
                        val text = formula.text.replaceRange(at, formula.selection.max, piece.text)
                        formula = TextFieldValue(text, TextRange(at + piece.cursorOffset))
                    })
                }
            }
        }
        // Cancel runs the layer's close callback with an empty action, so nothing is written to
        // the editor.
        DatabaseMenuButtons(
            cancelText = stringResource(Res.string.common_cancel),
            onCancel = { closeLayerAnd { } },
            confirmText = stringResource(Res.string.common_save),
            onConfirm = save,
        )
    }
}
