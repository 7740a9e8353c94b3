package com.fendato.presentation.shared.editor.blockViews.database

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import com.fendato.domain.model.DatabaseBlock
import com.fendato.domain.model.DatabaseColumnTarget
import com.fendato.domain.model.DatabaseCustomProperty
import com.fendato.domain.model.PropertyValueType
import com.fendato.domain.model.valueTypeOf
import com.fendato.domain.repository.NoteRepository
import com.fendato.presentation.shared.editor.blockViews.property.iconResource
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.database_row_count_setting
import kotlinx.coroutines.flow.map
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.koinInject

/** The icon of [column]'s value type; the notes title and a gone property show as text. */
internal fun DatabaseBlock.iconOf(column: DatabaseColumnTarget): DrawableResource =
    (valueTypeOf(column) ?: PropertyValueType.TEXT).iconResource()

/** A row count as the load-limit setting shows it. */
@Composable
internal fun Int.rowCountText(): String = toString()

/** The custom properties of the space, which any database can take in. */
@Composable
internal fun rememberSharedProperties(): List<DatabaseCustomProperty> {
    val repository = koinInject<NoteRepository>()
    val properties by remember(repository) {
        repository.getCustomProperties().map { list ->
            list.filter { !it.isDeleted }.map { DatabaseCustomProperty(it.propertyId, it.name, it.valueType) }
        }
    }.collectAsState(emptyList())
    return properties
}
