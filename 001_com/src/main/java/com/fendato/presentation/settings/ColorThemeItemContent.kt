/*
 * Draws one row of color theme preview cards in a lazy list, taking the row at the given index
 * from items and giving every card an equal share of the width. Each card reads the themed-text
 * and strength State values during composition and is marked selected when it equals
 * selectedColorTheme. Tapping a card sends that theme's name to the view model.
 */
package com.fendato.presentation.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.fendato.ui.theme.ColorThemePreference

internal class ColorThemeItemContent(
    private val items: List<Any>,
    private val columnCount: Int,
    private val selectedColorTheme: ColorThemePreference,
    private val viewModel: SettingsViewModel,
    private val themedTextAndIcons: State<Boolean>,
    private val colorThemeStrength: State<Int>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Each entry of items is taken to be one row of themes holding at most columnCount
        // entries.
        val row = items[index] as List<ColorThemePreference>
        // Only top padding is set, so each row sits apart from the one above by the same spacing
        // used between cards.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = 16.dp,
                    top = ThemeCardSpacing,
                    end = 16.dp,
                    bottom = 0.dp,
                ),
            horizontalArrangement = Arrangement.spacedBy(ThemeCardSpacing),
            verticalAlignment = Alignment.Top,
        ) {
            row.forEach { colorTheme ->
                Box(modifier = Modifier.weight(1f)) {
                    ColorThemePreviewCard(
                        colorTheme,
                        themedTextAndIcons.value,
                        colorThemeStrength.value,
                        colorTheme == selectedColorTheme,
                        { viewModel.setColorThemePreference(colorTheme.name) },
                    )
                }
            }
            // Pad a short last row so the cards keep the same width as in full rows.
            repeat(columnCount - row.size) {
                // For example, with columnCount 3 and a last row of 2 themes, one spacer fills the
                // third slot; a negative count draws none.
                Spacer(modifier = Modifier.weight(1f))
            }
        }
    }
}
