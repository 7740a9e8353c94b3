/*
 * Shows a name field, then one option for each allowed value type, then a cancel row. Picking a
 * type passes the add to onPick as an action, so the caller decides what closes before the editor
 * adds the property.
 */
package com.fendato.presentation.shared.editor.blockViews.database

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.fendato.domain.model.DatabaseBlock
import com.fendato.domain.model.PropertyValueType
import com.fendato.presentation.shared.components.FendatoTextField
import com.fendato.presentation.shared.editor.blockViews.property.displayName
import com.fendato.presentation.shared.editor.blockViews.property.iconResource
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.common_cancel
import fendato.shared.generated.resources.database_add_a_property
import fendato.shared.generated.resources.database_new_property
import org.jetbrains.compose.resources.stringResource

/**
 * The page that defines a new property: a name, then one of [allowedValueTypes] (every type by
 * default). Picking a type adds the property with its column, shown in view [filterViewId], through
 * [onPick]; a blank name takes the type's name. [onBack] leaves the page without adding.
 */
@Composable
internal fun DatabaseNewPropertyPage(
    block: DatabaseBlock,
    editor: DatabaseBlockEditor,
    onBack: () -> Unit,
    onPick: (action: () -> Unit) -> Unit,
    allowedValueTypes: List<PropertyValueType> = PropertyValueType.entries,
    filterViewId: String? = null,
) {
    // The typed name lasts only as long as this page stays composed; nothing stores it until a
    // type is picked.
    var name by remember { mutableStateOf("") }
    DatabaseMenuContent {
        FendatoTextField(
            value = name,
            onValueChange = { name = it },
            modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
            placeholder = stringResource(Res.string.database_new_property),
        )
    }
    DatabaseMenuSectionLabel(stringResource(Res.string.database_add_a_property))
    // An empty list leaves only the label, the divider and the cancel row.
    allowedValueTypes.forEach { type ->
        val typeName = type.displayName()
        // The name is read when the option is clicked: a typed "Budget" adds "Budget", while a
        // blank or spaces-only field adds the type's display name.
        DatabaseMenuOption(
            title = typeName,
            icon = { DatabaseOptionIcon(type.iconResource()) },
            onClick = { onPick { editor.addNewProperty(block.id, name.ifBlank { typeName }, type, filterViewId) } },
        )
    }
    DatabaseMenuSectionDivider()
    // Cancel calls onBack directly rather than through onPick, so no property is added.
    DatabaseMenuOption(title = stringResource(Res.string.common_cancel), onClick = onBack)
}
