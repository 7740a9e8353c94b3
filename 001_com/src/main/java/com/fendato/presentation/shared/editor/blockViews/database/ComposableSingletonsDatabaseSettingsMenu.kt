/*
 * Holds ready-made composable lambdas for the database settings menu. Because they are vals of an
 * object, each lambda is created once, when the object is first accessed, and every caller
 * receives that same instance. Each icon value draws one drawable resource through
 * DatabaseOptionIcon, and only the trash icon overrides the tint. The single option value wraps
 * DatabaseMenuOption with a localized title and the plus icon, and takes its click handler as a
 * parameter. No value holds state of its own.
 */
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

internal object ComposableSingletonsDatabaseSettingsMenu {
    /**
     * Each plain icon lambda passes only the drawable, so any tint comes from DatabaseOptionIcon
     * itself.
     */
    internal val ghostSmileIcon: @Composable () -> Unit =
        {
            DatabaseOptionIcon(Res.drawable.ghost_smile)
        }

    internal val pinTackIcon: @Composable () -> Unit =
        {
            DatabaseOptionIcon(Res.drawable.pin_tack)
        }

    internal val justifyCenterIcon: @Composable () -> Unit =
        {
            DatabaseOptionIcon(Res.drawable.textalign_justifycenter2)
        }

    internal val imageIcon: @Composable () -> Unit =
        {
            DatabaseOptionIcon(Res.drawable.image)
        }

    internal val maximizeIcon: @Composable () -> Unit =
        {
            DatabaseOptionIcon(Res.drawable.maximize_2)
        }

    internal val arrowDownIcon: @Composable () -> Unit =
        {
            DatabaseOptionIcon(Res.drawable.arrow_down)
        }

    internal val eyeOpenIcon: @Composable () -> Unit =
        {
            DatabaseOptionIcon(Res.drawable.eye_open)
        }

    internal val hashIcon: @Composable () -> Unit =
        {
            DatabaseOptionIcon(Res.drawable.hash)
        }

    internal val lockIcon: @Composable () -> Unit =
        {
            DatabaseOptionIcon(Res.drawable.lock)
        }

    /**
     * The error color is read from MaterialTheme when the lambda runs during composition. It
     * therefore follows the theme in effect where the icon is shown, not a color fixed when the
     * lambda was created.
     */
    internal val trashIcon: @Composable () -> Unit =
        {
            DatabaseOptionIcon(
                icon = Res.drawable.trash,
                tint = MaterialTheme.colorScheme.error
            )
        }

    internal val kanbanIcon: @Composable () -> Unit =
        {
            DatabaseOptionIcon(Res.drawable.kanban)
        }

    internal val plusIcon: @Composable () -> Unit =
        {
            DatabaseOptionIcon(Res.drawable.plus)
        }

    /**
     * The callback is handed unchanged to DatabaseMenuOption as onClick, and the title is resolved
     * through stringResource at composition time. plusIcon is read only when this lambda runs, so
     * the order of these declarations does not affect initialization.
     */
    internal val newPropertyOption: @Composable (openNewProperty: () -> Unit) -> Unit =
        { openNewProperty: () -> Unit ->
            DatabaseMenuOption(
                title = stringResource(Res.string.database_new_property),
                onClick = openNewProperty,
                icon = ComposableSingletonsDatabaseSettingsMenu.plusIcon
            )
        }

    internal val calendarDayIcon: @Composable () -> Unit =
        {
            DatabaseOptionIcon(Res.drawable.calendar_day)
        }

    internal val eyeClosedIcon: @Composable () -> Unit =
        {
            DatabaseOptionIcon(Res.drawable.eye_closed)
        }

    internal val sigmaIcon: @Composable () -> Unit =
        {
            DatabaseOptionIcon(Res.drawable.sigma)
        }
}
