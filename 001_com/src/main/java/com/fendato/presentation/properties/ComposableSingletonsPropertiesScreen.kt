/*
 * Composable pieces for the properties screen: a sorted list of property-type rows, a no-op
 * content lambda and a small trash icon. PropertyTypeRows has a ColumnScope receiver, so it can
 * only be called inside a Column, where it emits one row per non-database property type.
 */
package com.fendato.presentation.properties

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.fendato.domain.model.PropertyType
import com.fendato.presentation.settings.SettingsDivider
import com.fendato.presentation.shared.editor.blockViews.property.displayName
import com.fendato.presentation.shared.editor.blockViews.property.iconResource
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.trash
import org.jetbrains.compose.resources.painterResource

/** Lists every property type usable outside databases, sorted by display name, separated by dividers. */
@Composable
internal fun ColumnScope.PropertyTypeRows() {
    PropertyType.entries
        .filterNot { it.isOnlyForDatabases }
        .map { it to it.displayName() }
        .sortedBy { (_, propertyName) -> propertyName.lowercase() }
        .forEachIndexed { index, (propertyType, propertyName) ->
            if (index > 0) {
                // A divider goes only before rows after the first, so four rows get three
                // dividers.
                SettingsDivider()
            }
            PropertyRow(
                propertyType.iconResource(),
                propertyName,
                propertyType.valueType.displayName(),
                null,
            )
        }
}

/**
 * One shared lambda that draws nothing, for slots that need no content.
 */
internal val EmptyContent: @Composable () -> Unit = {}

@Composable
internal fun TrashIcon() {
    // A null contentDescription marks the icon as decorative for accessibility services.
    Icon(
        painter = painterResource(Res.drawable.trash),
        contentDescription = null,
        modifier = Modifier.size(20.dp),
        tint = MaterialTheme.colorScheme.error,
    )
}
