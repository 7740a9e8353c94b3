/*
 * Maps each callout type to how it looks: a drawable icon, an accent colour and the name menus
 * show. Both `when` expressions have no else branch, so a new CalloutType value must be given an
 * icon and a colour here before the code compiles. Icons are one per type, while colours are
 * shared by groups of types. The display name is the type's own `label`, unchanged.
 */
package com.fendato.presentation.shared.editor.blockViews.callout

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.fendato.domain.model.CalloutType
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.abstract
import fendato.shared.generated.resources.bug
import fendato.shared.generated.resources.check_circle
import fendato.shared.generated.resources.circle_x
import fendato.shared.generated.resources.danger2
import fendato.shared.generated.resources.fire
import fendato.shared.generated.resources.help_square
import fendato.shared.generated.resources.info
import fendato.shared.generated.resources.list_square
import fendato.shared.generated.resources.pen
import fendato.shared.generated.resources.quote_down2
import fendato.shared.generated.resources.square_check
import fendato.shared.generated.resources.triangle_alert
import org.jetbrains.compose.resources.DrawableResource

/** The icon shown in a callout of this type. */
fun CalloutType.icon(): DrawableResource = when (this) {
    // Each of the thirteen types gets a different drawable, so the icon alone tells every type
    // apart even where two types share a colour.
    CalloutType.NOTE -> Res.drawable.pen
    CalloutType.ABSTRACT -> Res.drawable.abstract
    CalloutType.INFO -> Res.drawable.info
    CalloutType.TODO -> Res.drawable.square_check
    CalloutType.TIP -> Res.drawable.fire
    CalloutType.SUCCESS -> Res.drawable.check_circle
    CalloutType.QUESTION -> Res.drawable.help_square
    CalloutType.WARNING -> Res.drawable.triangle_alert
    CalloutType.FAILURE -> Res.drawable.circle_x
    CalloutType.DANGER -> Res.drawable.danger2
    CalloutType.BUG -> Res.drawable.bug
    CalloutType.EXAMPLE -> Res.drawable.list_square
    CalloutType.QUOTE -> Res.drawable.quote_down2
}

/** The colour of a callout's icon, title and frame. */
@Composable
fun CalloutType.accentColor(): Color = when (this) {
    CalloutType.NOTE, CalloutType.INFO, CalloutType.TODO -> Color(0xFF448AFF)
    CalloutType.ABSTRACT, CalloutType.TIP -> Color(0xFF00BFA5)
    CalloutType.SUCCESS -> Color(0xFF00C853)
    CalloutType.QUESTION, CalloutType.WARNING -> Color(0xFFFF9100)
    // FAILURE, DANGER and BUG share this accent and differ only by icon.
    CalloutType.FAILURE, CalloutType.DANGER, CalloutType.BUG -> Color(0xFFFF5252)
    CalloutType.EXAMPLE -> Color(0xFF7C4DFF)
    CalloutType.QUOTE -> Color(0xFF9E9E9E)
}

/** The type's name as menus show it. */
@Composable
fun CalloutType.displayName(): String = label
