package com.fendato.presentation.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.fendato.presentation.shared.components.FendatoTopHeaderBar
import com.fendato.ui.theme.ColorThemePreference
import com.fendato.ui.theme.availableColorThemes
import com.fendato.ui.theme.colorThemePreferenceNamed
import com.fendato.ui.theme.sourceColorSchemes
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.palette
import fendato.shared.generated.resources.settings_theme
import fendato.shared.generated.resources.theme_strength
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.viewmodel.koinViewModel

/** Gap between theme cards, across and down. */
internal val ThemeCardSpacing = 12.dp

private const val ThemeCardColumnCount = 3

/** Grid of colour themes, with themed text and icons and the theme strength above it. */
@Composable
fun ColorThemeSettingsScreen(
    onNavigateBack: () -> Unit,
    viewModel: SettingsViewModel = koinViewModel(),
) {
    val colorThemeName by viewModel.colorThemePreference.collectAsState()
    val themedTextAndIcons = viewModel.themedTextAndIcons.collectAsState()
    val colorThemeStrength = viewModel.colorThemeStrength.collectAsState()
    val rows: List<Any> = availableColorThemes().chunked(ThemeCardColumnCount)
    val itemContent = ColorThemeItemContent(
        items = rows,
        columnCount = ThemeCardColumnCount,
        selectedColorTheme = colorThemePreferenceNamed(colorThemeName),
        viewModel = viewModel,
        themedTextAndIcons = themedTextAndIcons,
        colorThemeStrength = colorThemeStrength,
    )

    Box(modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
            LazyColumn(
                modifier = Modifier.fillMaxSize().padding(horizontal = desktopSettingsSidePadding(maxWidth) - 16.dp),
                contentPadding = PaddingValues(top = 56.dp, bottom = 48.dp),
            ) {
                item {
                    Column(modifier = Modifier.padding(horizontal = 16.dp)) {
                        SettingsGroup(stringResource(Res.string.settings_theme)) {
                            SettingsToggleRow(
                                icon = painterResource(Res.drawable.palette),
                                title = "Themed text and icons",
                                checked = themedTextAndIcons.value,
                                onCheckedChange = viewModel::setThemedTextAndIcons,
                            )
                            SettingsDivider()
                            PercentSliderRow(
                                icon = painterResource(Res.drawable.theme_strength),
                                label = "Theme strength",
                                percent = colorThemeStrength.value,
                                onPercentChange = viewModel::setColorThemeStrength,
                            )
                        }
                    }
                }
                items(rows.size) { index -> itemContent(this, index) }
            }
        }
        FendatoTopHeaderBar(
            modifier = Modifier.align(Alignment.TopCenter).fillMaxWidth().zIndex(10f),
            title = stringResource(Res.string.settings_theme),
            onBackClick = onNavigateBack,
        )
    }
}

/** A small picture of [colorTheme]'s colours in the current light or dark mode, with its name. */
@Composable
internal fun ColorThemePreviewCard(
    colorTheme: ColorThemePreference,
    themedTextAndIcons: Boolean,
    colorThemeStrength: Int,
    isSelected: Boolean,
    onClick: () -> Unit,
) {
    val isDark = MaterialTheme.colorScheme.background.luminance() < 0.5f
    val scheme = colorTheme.colorSchemeFor(isDark, themedTextAndIcons, colorThemeStrength, colorTheme.sourceColorSchemes())
    val shape = RoundedCornerShape(14.dp)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .border(
                width = if (isSelected) 2.dp else 1.dp,
                color = if (isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.1f),
                shape = shape,
            )
            .background(scheme.background)
            .clickable(onClick = onClick)
            .padding(10.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.size(10.dp).clip(CircleShape).background(scheme.primary))
            Box(Modifier.size(10.dp).clip(CircleShape).background(scheme.secondary))
            Box(Modifier.size(10.dp).clip(CircleShape).background(scheme.tertiary))
        }
        Box(Modifier.fillMaxWidth().height(8.dp).clip(CircleShape).background(scheme.surface))
        Box(Modifier.width(40.dp).height(8.dp).clip(CircleShape).background(scheme.onSurface.copy(alpha = 0.3f)))
        Text(
            text = colorTheme.label(),
            style = MaterialTheme.typography.labelMedium,
            color = scheme.onBackground,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
