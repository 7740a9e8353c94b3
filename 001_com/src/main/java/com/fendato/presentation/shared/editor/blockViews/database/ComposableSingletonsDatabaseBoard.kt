package com.fendato.presentation.shared.editor.blockViews.database

import androidx.compose.runtime.Composable
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.database_color
import fendato.shared.generated.resources.eye_closed
import fendato.shared.generated.resources.minimize_2
import fendato.shared.generated.resources.palette
import org.jetbrains.compose.resources.stringResource

/** Shared composable lambdas for the database board menus. */
internal object ComposableSingletonsDatabaseBoard {
    /**
     * Palette icon, which the colour option below also uses as its icon.
     */
    internal val `lambda$_1951302741`: @Composable () -> Unit = {
        DatabaseOptionIcon(Res.drawable.palette)
    }

    /**
     * openLayer is handed to DatabaseMenuOption unchanged, and the label is read from string
     * resources when this composes.
     */
    internal val `lambda$1556907852`: @Composable (() -> Unit) -> Unit = { openLayer ->
        DatabaseMenuOption(stringResource(Res.string.database_color), openLayer, icon = `lambda$_1951302741`)
    }

    internal val `lambda$1588448771`: @Composable () -> Unit = {
        DatabaseOptionIcon(Res.drawable.minimize_2)
    }

    internal val `lambda$1348097850`: @Composable () -> Unit = {
        DatabaseOptionIcon(Res.drawable.eye_closed)
    }
}
