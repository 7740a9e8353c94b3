/*
 * Provides four reusable composable lambdas for the desktop main screen: headers for the people
 * and notes sections of sidebar search results, a mirrored collapse-sidebar icon, and a
 * pill-shaped sync snackbar. Each lambda is a val on a singleton object, so it is built once and
 * shared instead of recreated on every composition. The lambdas share no state with each other.
 * Only the icon lambda caches work, remembering its flipped painter keyed on the loaded drawable
 * so the flip is redone only when that painter changes.
 */
package com.fendato.presentation.desktop

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Sync
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarData
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.fendato.presentation.shared.components.FendatoShadowElevation
import com.fendato.presentation.shared.components.flippedHorizontally
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.desktop_collapse_sidebar
import fendato.shared.generated.resources.desktop_sync
import fendato.shared.generated.resources.search_notes
import fendato.shared.generated.resources.search_people
import fendato.shared.generated.resources.sidebar
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/**
 * As an object, its vals are initialized once on first access and every caller receives the same
 * lambda instances. All fields are internal, so only code in this module can read them.
 */
object `ComposableSingletons$DesktopMainScreenKt` {
    // Section header for people search results.
    internal val `lambda$1655605257`: @Composable LazyItemScope.() -> Unit =
        {
            SidebarSearchSectionTitle(stringResource(Res.string.search_people))
        }

    // Section header for note search results, spaced from the section above.
    internal val `lambda$_429896063`: @Composable LazyItemScope.() -> Unit =
        {
            SidebarSearchSectionTitle(
                stringResource(Res.string.search_notes),
                Modifier.padding(top = 12.dp),
            )
        }

    // Collapse-sidebar icon: the sidebar drawable mirrored horizontally.
    internal val `lambda$1450087846`: @Composable () -> Unit =
        {
            val sidebarIcon = painterResource(Res.drawable.sidebar)
            val painter = remember(sidebarIcon) { sidebarIcon.flippedHorizontally() }
            Icon(
                painter,
                contentDescription = stringResource(Res.string.desktop_collapse_sidebar),
                tint = MaterialTheme.colorScheme.onSurface,
            )
        }

    // Pill-shaped snackbar showing a sync icon next to the message.
    internal val `lambda$_645789510`: @Composable (SnackbarData) -> Unit =
        { data ->
            Surface(
                modifier = Modifier.padding(horizontal = 24.dp).wrapContentWidth(),
                shape = CircleShape,
                color = MaterialTheme.colorScheme.surface,
                contentColor = MaterialTheme.colorScheme.onSurface,
                shadowElevation = FendatoShadowElevation.Standard,
            ) {
                // The 14dp horizontal inner padding keeps the icon and text away from the fully
                // rounded ends that CircleShape gives a wide surface. Vertical centering lines up
                // the icon and the message.
                Row(
                    modifier = Modifier.padding(horizontal = 14.dp, vertical = 6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // At 30dp the icon sets the row height unless the label's line height is
                    // larger, so the pill is 30 + 6 + 6 = 42dp tall.
                    Icon(
                        imageVector = Icons.Default.Sync,
                        contentDescription = stringResource(Res.string.desktop_sync),
                        modifier = Modifier.size(30.dp),
                    )
                    // Fixed gap so the message never touches the icon.
                    Spacer(Modifier.width(10.dp))
                    // Only the message text from the snackbar's visuals is drawn. Any action label
                    // or dismiss action in the data is ignored, so this snackbar shows no button.
                    Text(data.visuals.message, style = MaterialTheme.typography.labelSmall)
                }
            }
        }
}
