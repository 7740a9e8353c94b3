package com.fendato.presentation.home.note

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.note_editing_template
import org.jetbrains.compose.resources.stringResource

/** Shared composable content used by the note screen. */
internal object ComposableSingletonsNoteScreenKt {

    /** Small label shown while a template is being edited. */
    internal val noteEditingTemplateLabel: @Composable () -> Unit = {
        Text(
            text = stringResource(resource = Res.string.note_editing_template),
            modifier = Modifier.padding(vertical = 6.dp, horizontal = 12.dp),
            style = MaterialTheme.typography.labelSmall,
        )
    }
}
