package com.fendato.presentation.shared.editor.blockViews.database

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.arrow_down
import fendato.shared.generated.resources.calendar_day
import fendato.shared.generated.resources.database_new_property
import fendato.shared.generated.resources.eye_closed
import fendato.shared.generated.resources.eye_open
import fendato.shared.generated.resources.ghost_smile
import fendato.shared.generated.resources.hash
import fendato.shared.generated.resources.image
import fendato.shared.generated.resources.kanban
import fendato.shared.generated.resources.lock
import fendato.shared.generated.resources.maximize_2
import fendato.shared.generated.resources.pin_tack
import fendato.shared.generated.resources.plus
import fendato.shared.generated.resources.sigma
import fendato.shared.generated.resources.textalign_justifycenter2
import fendato.shared.generated.resources.trash
import org.jetbrains.compose.resources.stringResource

/**
 * Each val is initialized once, on first use of the object, so every caller receives the same
 * lambda instance rather than a new one on each call.
 */
internal object ComposableSingletonsDatabaseSettingsMenu {
    internal val `lambda$-1076300086`: @Composable () -> Unit =
        {
            DatabaseOptionIcon(Res.drawable.ghost_smile)
        }

    internal val `lambda$-1409919259`: @Composable () -> Unit =
        {
            DatabaseOptionIcon(Res.drawable.pin_tack)
        }

    internal val `lambda$1117353756`: @Composable () -> Unit =
        {
            DatabaseOptionIcon(Res.drawable.textalign_justifycenter2)
        }

    internal val `lambda$-1714723556`: @Composable () -> Unit =
        {
            DatabaseOptionIcon(Res.drawable.image)
        }

    internal val `lambda$451970795`: @Composable () -> Unit =
        {
            DatabaseOptionIcon(Res.drawable.maximize_2)
        }

    internal val `lambda$1505360535`: @Composable () -> Unit =
        {
            DatabaseOptionIcon(Res.drawable.arrow_down)
        }

    internal val `lambda$-449518514`: @Composable () -> Unit =
        {
            DatabaseOptionIcon(Res.drawable.eye_open)
        }

    internal val `lambda$1065721793`: @Composable () -> Unit =
        {
            DatabaseOptionIcon(Res.drawable.hash)
        }

    internal val `lambda$-739781502`: @Composable () -> Unit =
        {
            DatabaseOptionIcon(Res.drawable.lock)
        }

    /**
     * The error color is read from MaterialTheme inside the lambda, so it matches the theme active
     * where the icon is composed, not anything fixed when the val is created.
     */
    internal val `lambda$1749682499`: @Composable () -> Unit =
        {
            DatabaseOptionIcon(
                icon = Res.drawable.trash,
                tint = MaterialTheme.colorScheme.error
            )
        }

    internal val `lambda$-777353460`: @Composable () -> Unit =
        {
            DatabaseOptionIcon(Res.drawable.kanban)
        }

    internal val `lambda$-1643772603`: @Composable () -> Unit =
        {
            DatabaseOptionIcon(Res.drawable.plus)
        }

    /**
     * The click handler comes in as a parameter instead of being captured, so this one shared
     * value serves every caller. The icon points at the shared plus lambda above instead of
     * building its own.
     */
    internal val `lambda$831619238`: @Composable (openNewProperty: () -> Unit) -> Unit =
        { openNewProperty: () -> Unit ->
            DatabaseMenuOption(
                title = stringResource(Res.string.database_new_property),
                onClick = openNewProperty,
                icon = ComposableSingletonsDatabaseSettingsMenu.`lambda$-1643772603`
            )
        }

    internal val `lambda$-1236490073`: @Composable () -> Unit =
        {
            DatabaseOptionIcon(Res.drawable.calendar_day)
        }

    internal val `lambda$1077128959`: @Composable () -> Unit =
        {
            DatabaseOptionIcon(Res.drawable.eye_closed)
        }

    internal val `lambda$558945666`: @Composable () -> Unit =
        {
            DatabaseOptionIcon(Res.drawable.sigma)
        }
}
