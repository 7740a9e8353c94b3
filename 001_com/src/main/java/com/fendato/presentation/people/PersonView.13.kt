package com.fendato.presentation.people

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.fendato.presentation.shared.components.FendatoBottomSheetOption
import com.fendato.presentation.shared.components.FendatoButtonPrimary
import com.fendato.presentation.shared.components.FendatoDesktopMenuOption
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.common_close
import org.jetbrains.compose.resources.stringResource

// Option icon, tinted with the option's colour or the theme's onSurface colour.
@Composable
private fun PersonMenuOptionIcon(option: PersonMenuOption) {
    MenuIcon(
        icon = option.icon,
        tint = option.color ?: MaterialTheme.colorScheme.onSurface,
    )
}

@Composable
private fun PersonActionsDesktopContent(
    options: List<PersonMenuOption>,
    onDismiss: () -> Unit,
) {
    // Each option calls onDismiss to close the menu before running its own action. The click
    // lambda is remembered per onDismiss and option, so it is rebuilt only when one of them
    // changes. An empty list draws nothing.
    options.forEach { option ->
        FendatoDesktopMenuOption(
            text = option.label,
            onClick = remember(onDismiss, option) { { onDismiss(); option.onClick() } },
            contentColor = option.color,
            leadingIcon = { PersonMenuOptionIcon(option) },
        )
    }
}

@Composable
private fun PersonActionsSheetContent(
    options: List<PersonMenuOption>,
    onDismiss: () -> Unit,
    closeAnd: (() -> Unit) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .padding(bottom = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Option clicks are handed to closeAnd rather than called directly, so closeAnd controls
        // how the sheet closes around the action. onDismiss is not called here.
        options.forEach { option ->
            FendatoBottomSheetOption(
                text = option.label,
                onClick = remember(closeAnd, option) { { closeAnd(option.onClick) } },
                contentColor = option.color,
                leadingIcon = { PersonMenuOptionIconInSheet(option) },
                horizontalPadding = 0.dp,
                verticalPadding = 0.dp,
            )
        }
        // The Close button also goes through closeAnd, with onDismiss as its action. It is shown
        // even when options is empty.
        FendatoButtonPrimary(
            text = stringResource(Res.string.common_close),
            onClick = remember(closeAnd, onDismiss) { { closeAnd(onDismiss) } },
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 12.dp),
        )
    }
}

/**
 * Same tint rule as PersonMenuOptionIcon.
 */
@Composable
private fun PersonMenuOptionIconInSheet(option: PersonMenuOption) {
    MenuIcon(
        icon = option.icon,
        tint = option.color ?: MaterialTheme.colorScheme.onSurface,
    )
}
