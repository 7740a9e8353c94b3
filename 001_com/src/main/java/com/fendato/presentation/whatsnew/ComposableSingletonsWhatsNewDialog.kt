/*
 * Supplies three reusable composable lambdas for the dialog: a ghost figure for an
 * animated-visibility slot, a padded text label for animated content, and a title header for a
 * row. Each lambda is an object property, so it is built once and shared by every caller. The
 * receiver types tie each lambda to its slot: AnimatedVisibilityScope, AnimatedContentScope and
 * RowScope. The header reads its strings through Compose resources and checks appVersionName each
 * time it composes.
 */
package com.fendato.presentation.whatsnew

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.fendato.domain.util.system.appVersionName
import com.fendato.presentation.shared.components.FendatoFrontGhost
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.whatsnew_title
import fendato.shared.generated.resources.whatsnew_version
import org.jetbrains.compose.resources.stringResource

@Suppress("ktlint:standard:function-naming")
internal object ComposableSingletonsWhatsNewDialog {
    /**
     * The lambda takes no parameters, so the ghost is always drawn at UpdatePeekGhostSize and
     * callers cannot resize it.
     */
    internal val updatePeekGhost: @Composable AnimatedVisibilityScope.() -> Unit = { FendatoFrontGhost(Modifier.size(UpdatePeekGhostSize)) }
    /**
     * With 14 dp horizontal and 8 dp vertical padding, the label is 28 dp wider and 16 dp taller
     * than its text.
     */
    internal val visibleLabel: @Composable AnimatedContentScope.(String) -> Unit = { visible ->
        Text(
            visible,
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.labelSmall,
            fontWeight = FontWeight.Medium,
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
        )
    }
    /**
     * The Column stacks the bold title above the optional version line.
     */
    internal val topHeaderContent: @Composable RowScope.() -> Unit = {
        Column {
            Text(
                stringResource(Res.string.whatsnew_title),
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold,
            )
            // When appVersionName is null, the version line is skipped and only the title is
            // shown. Otherwise the version fills the whatsnew_version string.
            appVersionName?.let { version ->
                Text(
                    stringResource(Res.string.whatsnew_version, version),
                    color = MaterialTheme.colorScheme.outline,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
    }
}
