/*
 * Holds one shared composable lambda that draws an 18dp icon for a given callout type, taking the
 * image from the type's icon and tinting it with the type's accent color, with no content
 * description.
 */
package com.fendato.presentation.shared.editor.blockViews.callout

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.fendato.domain.model.CalloutType
import org.jetbrains.compose.resources.painterResource

/**
 * Values held in these nested objects are initialized once, so the icon lambda is created a single
 * time and the same instance is reused on every call.
 */
object ComposableSingletons {
    object CalloutOptionsMenuKt {
        // Icon for a callout type, tinted with the type's accent color.
        internal val `calloutOptionsMenuIcon`: @Composable (CalloutType) -> Unit =
            { calloutType: CalloutType ->
                Icon(
                    painter = painterResource(calloutType.icon()),
                    contentDescription = null,
                    modifier =
                        Modifier
                            .size(18.dp),
                    tint = calloutType.accentColor(),
                )
            }
    }
}
