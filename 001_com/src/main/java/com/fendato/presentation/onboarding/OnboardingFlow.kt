/*
 * Builds the onboarding screens. The scaffold stacks three parts: a top row with the progress bar
 * and the skip button, a scrolling middle column with the current step's illustration and texts,
 * and then the caller's `content` and `bottomBar`. The choice panel picks one control per
 * `OnboardingChoice`. Each control reads its current value from `OnboardingViewModel` and writes
 * changes back through the view model's setters. Chip choices share the private `ChipRow` helper.
 */
package com.fendato.presentation.onboarding

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.fendato.ui.theme.FontSizePreference
import com.fendato.ui.theme.FontStylePreference
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.common_back
import fendato.shared.generated.resources.common_close
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/**
 * The onboarding page: progress, the step's illustration and texts, [content] below them and
 * [bottomBar] at the foot. Swipes are not wired; the callbacks stay for touch screens.
 */
@Composable
fun OnboardingFlowScaffold(
    steps: List<OnboardingStep>,
    currentStepIndex: Int,
    showProgressBar: Boolean,
    onSkipClick: () -> Unit,
    onSwipeNext: (() -> Unit)?,
    onSwipePrevious: (() -> Unit)?,
    content: @Composable () -> Unit,
    bottomBar: @Composable () -> Unit,
    showSkip: Boolean,
) {
    // `currentStepIndex` must lie in `0 until steps.size`. An empty list or an out-of-range index
    // throws here, before anything is drawn.
    val step = steps[currentStepIndex]
    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Column(modifier = Modifier.fillMaxSize().padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                // The weighted box takes all width not used by the skip button. This keeps the
                // button at the end even when the progress bar is hidden.
                Box(modifier = Modifier.weight(1f)) {
                    if (showProgressBar) {
                        // Progress counts the current step as done. For example, index 0 of 4
                        // steps gives 0.25, and the last index gives 1.0.
                        LinearProgressIndicator(
                            progress = { (currentStepIndex + 1f) / steps.size },
                            modifier = Modifier.fillMaxWidth(),
                        )
                    }
                }
                // No skip on the final step, since the primary button already ends the flow there.
                if (showSkip && !step.isFinal) {
                    IconButton(onClick = onSkipClick) {
                        Icon(Icons.Filled.Close, contentDescription = stringResource(Res.string.common_close))
                    }
                }
            }
            // The weight gives this column the height left between the top row and the bottom bar.
            // The scroll lets long step texts and tall content stay reachable on small windows.
            Column(
                modifier = Modifier.weight(1f).widthIn(max = 560.dp).verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center,
            ) {
                // The illustration is decorative, so it has no content description. It is tinted
                // with the theme's primary color to follow the active theme.
                Image(
                    painter = painterResource(step.illustration),
                    contentDescription = null,
                    modifier = Modifier.size(72.dp),
                    colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.primary),
                )
                Spacer(Modifier.height(24.dp))
                Text(step.lead, style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.primary, textAlign = TextAlign.Center)
                Spacer(Modifier.height(8.dp))
                Text(step.headline, style = MaterialTheme.typography.headlineMedium, textAlign = TextAlign.Center)
                // The spacer sits inside the `let`, so a step without detail text leaves no empty
                // gap before the content.
                step.detail?.let {
                    Spacer(Modifier.height(12.dp))
                    Text(it, style = MaterialTheme.typography.bodyLarge, color = MaterialTheme.colorScheme.onSurfaceVariant, textAlign = TextAlign.Center)
                }
                Spacer(Modifier.height(24.dp))
                content()
            }
            bottomBar()
        }
    }
}

@Composable
fun OnboardingFlowBottomBar(
    buttonLabel: String,
    canGoBack: Boolean,
    onBackClick: () -> Unit,
    onPrimaryClick: () -> Unit,
) {
    // The back button is optional.
    Row(modifier = Modifier.fillMaxWidth().widthIn(max = 560.dp), verticalAlignment = Alignment.CenterVertically) {
        if (canGoBack) TextButton(onClick = onBackClick) { Text(stringResource(Res.string.common_back)) }
        // This spacer keeps the primary button at the far end whether or not the back button is
        // shown.
        Spacer(Modifier.weight(1f))
        Button(onClick = onPrimaryClick) { Text(buttonLabel) }
    }
}

/** The setting a step lets the user choose; steps without a choice show nothing. */
@Composable
fun OnboardingChoicePanel(choice: OnboardingChoice?, viewModel: OnboardingViewModel, modifier: Modifier = Modifier) {
    // The `when` also matches null, so steps without a choice fall through to the last branch.
    when (choice) {
        OnboardingChoice.TYPEFACE -> {
            val selected by viewModel.fontStyle.collectAsState()
            // `fontStyle` holds an enum name, so a chip counts as selected when its entry's name
            // equals the stored value.
            ChipRow(modifier, FontStylePreference.entries, { it.displayName }, { it.name == selected }, viewModel::setFontStyle)
        }
        OnboardingChoice.TEXT_SIZE -> {
            val selected by viewModel.fontSize.collectAsState()
            // The label comes from the enum name. For example, an entry named `EXTRA_LARGE` shows
            // as "extra large".
            ChipRow(modifier, FontSizePreference.entries, { it.name.lowercase().replace('_', ' ') }, { it.name == selected }, viewModel::setFontSize)
        }
        OnboardingChoice.AI_ASSISTANT -> {
            val isAiDisabled by viewModel.isAiDisabled.collectAsState()
            // The switch shows the inverse of `isAiDisabled`. Its new checked value goes straight
            // to `setAiEnabled`, so "on" means enabled.
            Switch(checked = !isAiDisabled, onCheckedChange = viewModel::setAiEnabled, modifier = modifier)
        }
        OnboardingChoice.DESKTOP_LAYOUT -> {
            // Sidebar visibility is read once, not observed as a flow. The local state is
            // therefore updated together with the setter, or the switch would not move when
            // toggled.
            val isSidebarVisible = remember { mutableStateOf(viewModel.isSidebarVisible()) }
            Switch(
                checked = isSidebarVisible.value,
                onCheckedChange = {
                    isSidebarVisible.value = it
                    viewModel.setSidebarVisible(it)
                },
                modifier = modifier,
            )
        }
        OnboardingChoice.SCROLLBARS -> {
            val areScrollbarsVisible by viewModel.areScrollbarsVisible.collectAsState()
            Switch(checked = areScrollbarsVisible, onCheckedChange = viewModel::setScrollbarsVisible, modifier = modifier)
        }
        // These cases render nothing.
        OnboardingChoice.PERMISSIONS, null -> Unit
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun <T> ChipRow(modifier: Modifier, options: List<T>, label: (T) -> String, isSelected: (T) -> Boolean, onSelect: (T) -> Unit) {
    // `FlowRow` wraps the chips onto further lines when they do not fit. It centers each line with
    // 8 dp between chips.
    FlowRow(modifier = modifier, horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally)) {
        options.forEach { option ->
            FilterChip(selected = isSelected(option), onClick = { onSelect(option) }, label = { Text(label(option)) })
        }
    }
}
