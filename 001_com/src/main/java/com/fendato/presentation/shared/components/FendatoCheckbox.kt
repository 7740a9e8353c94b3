/*
 * Draws a 20dp rounded square as a checkbox. Its fill, border colour and check icon all derive
 * from isChecked alone, and no state is held here. A tap reports the negated value through
 * onCheckedChange, and the caller must feed that back as isChecked before the box changes.
 */
package com.fendato.presentation.shared.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.check
import org.jetbrains.compose.resources.painterResource

private val CheckboxShape = RoundedCornerShape(6.dp)

/**
 * The app's checkbox: a rounded square, filled with the primary colour and a check mark when
 * [isChecked]. With a null [onCheckedChange] it only shows the state and the surrounding row
 * handles the tap.
 */
@Composable
fun FendatoCheckbox(
    isChecked: Boolean,
    onCheckedChange: ((Boolean) -> Unit)?,
    modifier: Modifier = Modifier,
) {
    // Clip comes before clickable, so the ripple stays inside the rounded square. The 20dp size is
    // also the whole touch target. The border switches from outline to primary when checked, so
    // the edge merges with the fill.
    Box(
        modifier = modifier
            .size(20.dp)
            .clip(CheckboxShape)
            .background(if (isChecked) MaterialTheme.colorScheme.primary else Color.Transparent)
            .border(1.5.dp, if (isChecked) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outline, CheckboxShape)
            .then(if (onCheckedChange != null) Modifier.clickable { onCheckedChange(!isChecked) } else Modifier),
        contentAlignment = Alignment.Center,
    ) {
        // A 14dp check centred in the 20dp box leaves 3dp on each side.
        if (isChecked) {
            Icon(
                painter = painterResource(Res.drawable.check),
                contentDescription = null,
                modifier = Modifier.size(14.dp),
                tint = MaterialTheme.colorScheme.onPrimary,
            )
        }
    }
}
