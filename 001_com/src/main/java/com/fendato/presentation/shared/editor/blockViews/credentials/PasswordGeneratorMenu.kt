/*
 * Builds a password generator that opens as a fixed-width dropdown menu on desktop and as a bottom
 * sheet on other platforms, with one shared content layout. The top-level composable loads saved
 * options from an injected store each time it opens and generates a password from them. It passes
 * the options, the password and callbacks down, and the content composable only renders them and
 * reports edits back. Every option edit regenerates the password at once. Edits are saved to the
 * store right away, except slider drags, which are saved only when the drag ends.
 */
package com.fendato.presentation.shared.editor.blockViews.credentials

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.fendato.domain.credentials.PasswordGeneratorOptions
import com.fendato.domain.credentials.PasswordGeneratorOptionsStore
import com.fendato.domain.credentials.generatePassword
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.presentation.shared.components.FendatoBottomSheet
import com.fendato.presentation.shared.components.FendatoButtonPrimary
import com.fendato.presentation.shared.components.FendatoButtonSecondary
import com.fendato.presentation.shared.components.FendatoDesktopMenu
import com.fendato.presentation.shared.components.FendatoSlider
import com.fendato.presentation.shared.components.FendatoSwitch
import com.fendato.presentation.shared.components.LocalSitsOnCard
import com.fendato.presentation.shared.components.smallRoundedCornerShape
import com.fendato.presentation.shared.components.fendatoControlContainerColor
import com.fendato.presentation.shared.components.shrinkToFitOneLine

import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.common_cancel
import fendato.shared.generated.resources.credentials_avoid_look_alike_characters
import fendato.shared.generated.resources.credentials_characters
import fendato.shared.generated.resources.credentials_fewer
import fendato.shared.generated.resources.credentials_generate_another
import fendato.shared.generated.resources.credentials_generate_password
import fendato.shared.generated.resources.credentials_length
import fendato.shared.generated.resources.credentials_minimum_numbers
import fendato.shared.generated.resources.credentials_minimum_symbols
import fendato.shared.generated.resources.credentials_more
import fendato.shared.generated.resources.credentials_options
import fendato.shared.generated.resources.credentials_use_password
import fendato.shared.generated.resources.minus
import fendato.shared.generated.resources.plus
import fendato.shared.generated.resources.refresh_cw

import kotlin.math.roundToInt
import kotlin.ranges.coerceAtLeast

import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.koinInject

/** Desktop popover and native bottom sheet for generating a password. */
@Composable
fun PasswordGeneratorMenu(expanded: Boolean, onDismiss: () -> Unit, onUsePassword: (String) -> Unit) {
    val optionsStore: PasswordGeneratorOptionsStore = koinInject()
    // Keyed on expanded, so the state resets whenever the menu opens or closes. While closed it
    // holds default options and never reads the store, so each reopening reloads whatever was last
    // saved.
    var options by remember(expanded) {
        mutableStateOf(if (expanded) optionsStore.load() else PasswordGeneratorOptions())
    }
    // Shares the expanded key with options and is declared after it, so on opening it generates
    // from the freshly loaded options. While closed it is an empty string and no generation runs.
    var password by remember(expanded) {
        mutableStateOf(if (expanded) generatePassword(options) else "")
    }
    // Single edit path for the content: it replaces the options, regenerates so the shown password
    // always matches them, and writes to the store only when asked. Slider drags pass false so
    // each intermediate length is not saved.
    fun changeOptions(newOptions: PasswordGeneratorOptions, savesOptions: Boolean) {
        options = newOptions
        password = generatePassword(newOptions)
        if (savesOptions) optionsStore.save(newOptions)
    }

    // Both branches render the same content. They differ only in container, in how Use dismisses,
    // and in whether a Cancel button exists.
    if (isDesktopPlatform()) {
        FendatoDesktopMenu(
            expanded = expanded,
            onDismissRequest = onDismiss,
            modifier = Modifier.width(DesktopMenuWidth),
        ) {
            // onCancel is null here, so only the Use button is shown, and closing without using
            // goes through onDismissRequest. onUse reads password when invoked, after onDismiss;
            // the remembered value only resets when a later recomposition sees expanded change.
            PasswordGeneratorContent(
                options = options,
                password = password,
                onOptionsChange = ::changeOptions,
                onLengthChangeFinished = { optionsStore.save(options) },
                onRegenerate = { password = generatePassword(options) },
                onUse = {
                    onDismiss()
                    onUsePassword(password)
                },
                onCancel = null,
            )
        }
    } else {
        // Horizontal padding is zero because PasswordGeneratorContent applies its own
        // SheetContentPadding.
        FendatoBottomSheet(
            expanded = expanded,
            onDismiss = onDismiss,
            title = stringResource(Res.string.credentials_generate_password),
            contentHorizontalPadding = 0.dp,
        ) { closeAnd ->
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .navigationBarsPadding()
                    .padding(bottom = SheetBottomPadding),
            ) {
                // onUse copies password into a local at tap time, so the value passed to
                // onUsePassword is the one on screen when Use was pressed, even though it is
                // delivered inside the block given to closeAnd. Cancel closes with an empty
                // action.
                PasswordGeneratorContent(
                    options = options,
                    password = password,
                    onOptionsChange = ::changeOptions,
                    onLengthChangeFinished = { optionsStore.save(options) },
                    onRegenerate = { password = generatePassword(options) },
                    onUse = { val chosenPassword = password; closeAnd { onUsePassword(chosenPassword) } },
                    onCancel = { closeAnd { } },
                )
            }
        }
    }
}

@Composable
private fun PasswordGeneratorContent(
    options: PasswordGeneratorOptions,
    password: String,
    onOptionsChange: (PasswordGeneratorOptions, savesOptions: Boolean) -> Unit,
    onLengthChangeFinished: () -> Unit,
    onRegenerate: () -> Unit,
    onUse: () -> Unit,
    onCancel: (() -> Unit)?,
) {
    val contentPadding = if (isDesktopPlatform()) DesktopContentPadding else SheetContentPadding
    // isOn is the chip's current state and change builds options with the flipped state. For
    // example, with only A-Z on, the count is 1, so tapping A-Z returns without change. Tapping an
    // off chip such as 0-9 always goes through and saves.
    fun toggleSet(isOn: Boolean, change: (Boolean) -> PasswordGeneratorOptions) {
        if (isOn && options.enabledCharacterSetCount == 1) return // keep at least one set enabled
        onOptionsChange(change(!isOn), true)
    }
    // Descendants read LocalSitsOnCard as false, whatever container this content sits in.
    CompositionLocalProvider(LocalSitsOnCard provides false) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = contentPadding,
                    top = 12.dp,
                    end = contentPadding,
                    bottom = if (isDesktopPlatform()) 8.dp else 0.dp,
                ),
        ) {
            // Password display row: the text takes all the remaining width in monospace, and the
            // refresh button asks the caller for a new password with the same options.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(smallRoundedCornerShape)
                    .background(fendatoControlContainerColor())
                    .padding(start = 16.dp, top = 8.dp, end = 6.dp, bottom = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = password,
                    modifier = Modifier
                        .weight(1f)
                        .padding(vertical = 6.dp),
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.bodyLarge.copy(fontFamily = FontFamily.Monospace),
                )
                CredentialIconButton(
                    painter = painterResource(Res.drawable.refresh_cw),
                    contentDescription = stringResource(Res.string.credentials_generate_another),
                    onClick = onRegenerate,
                )
            }

            Spacer(Modifier.height(SectionGap))
            GeneratorSectionLabel(stringResource(Res.string.credentials_length))
            Spacer(Modifier.height(4.dp))
            // The range 8..64 with 55 steps gives 57 stops, one per whole length, because 56
            // intervals need 55 inner stops. The rounded value is raised to shortestAllowedLength,
            // so if that were 12 and the thumb sat at 9, length 12 is applied. Repeated drag
            // frames at the same integer are ignored so the password is not regenerated each
            // frame.
            FendatoSlider(
                value = options.shownLength.toFloat(),
                onValueChange = { value ->
                    val length = value.roundToInt().coerceAtLeast(options.shortestAllowedLength)
                    if (length != options.shownLength) onOptionsChange(options.copy(length = length), false)
                },
                valueRange = 8f..64f,
                steps = 55,
                onValueChangeFinished = onLengthChangeFinished,
                valueLabel = { value -> value.roundToInt().toString() },
            )

            Spacer(Modifier.height(SectionGap))
            GeneratorSectionLabel(stringResource(Res.string.credentials_characters))
            Spacer(Modifier.height(LabelGap))
            // Four equal-weight chips. Each reads its flag from options and routes the tap through
            // toggleSet, so the last enabled set cannot be switched off.
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                CharacterSetChip("A-Z", options.usesUppercase, Modifier.weight(1f)) {
                    toggleSet(options.usesUppercase) { options.copy(usesUppercase = it) }
                }
                CharacterSetChip("a-z", options.usesLowercase, Modifier.weight(1f)) {
                    toggleSet(options.usesLowercase) { options.copy(usesLowercase = it) }
                }
                CharacterSetChip("0-9", options.usesNumbers, Modifier.weight(1f)) {
                    toggleSet(options.usesNumbers) { options.copy(usesNumbers = it) }
                }
                CharacterSetChip("!@#", options.usesSymbols, Modifier.weight(1f)) {
                    toggleSet(options.usesSymbols) { options.copy(usesSymbols = it) }
                }
            }

            Spacer(Modifier.height(SectionGap))
            GeneratorSectionLabel(stringResource(Res.string.credentials_options))
            // Subtracts RowVerticalPadding because the first row below adds that padding back at
            // its top. The visible gap therefore matches LabelGap: 12 − 10 = 2dp of spacer plus
            // 10dp of row padding.
            Spacer(Modifier.height(LabelGap - RowVerticalPadding))
            // Each minimum row is shown only while its character set is on. Hiding it does not
            // reset the stored minimum, which stays in options.
            if (options.usesNumbers) {
                GeneratorCountRow(
                    label = stringResource(Res.string.credentials_minimum_numbers),
                    count = options.minimumNumbers,
                ) { onOptionsChange(options.copy(minimumNumbers = it), true) }
            }
            if (options.usesSymbols) {
                GeneratorCountRow(
                    label = stringResource(Res.string.credentials_minimum_symbols),
                    count = options.minimumSymbols,
                ) { onOptionsChange(options.copy(minimumSymbols = it), true) }
            }
            // The whole row is the click target and flips avoidsAmbiguousCharacters with a save.
            // The switch only shows the current state.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(smallRoundedCornerShape)
                    .clickable {
                        onOptionsChange(options.copy(avoidsAmbiguousCharacters = !options.avoidsAmbiguousCharacters), true)
                    }
                    .padding(vertical = RowVerticalPadding),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(Res.string.credentials_avoid_look_alike_characters),
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.bodyLarge,
                )
                FendatoSwitch(checked = options.avoidsAmbiguousCharacters)
            }

            Spacer(Modifier.height(ButtonTopGap))
            // A null onCancel, as on desktop, gives one full-width Use button. Otherwise Cancel
            // and Use share the row at half width each.
            if (onCancel == null) {
                FendatoButtonPrimary(
                    text = stringResource(Res.string.credentials_use_password),
                    modifier = Modifier.fillMaxWidth(),
                    onClick = onUse,
                )
            } else {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    FendatoButtonSecondary(
                        text = stringResource(Res.string.common_cancel),
                        modifier = Modifier.weight(1f),
                        onClick = onCancel,
                    )
                    FendatoButtonPrimary(
                        text = stringResource(Res.string.credentials_use_password),
                        modifier = Modifier.weight(1f),
                        onClick = onUse,
                    )
                }
            }
        }
    }
}

/** Small muted header used by compact sections, such as Length, Characters, and Options. */
@Composable
private fun GeneratorSectionLabel(text: String, modifier: Modifier = Modifier) =
    Text(
        text = text,
        modifier = modifier,
        color = MaterialTheme.colorScheme.outline,
        style = MaterialTheme.typography.labelSmall,
    )

/**
 * The chip shows its on state by switching the background to primary and the text to onPrimary.
 * The label shrinks via shrinkToFitOneLine to stay on one line, and is ellipsized if it still does
 * not fit.
 */
@Composable
private fun CharacterSetChip(label: String, isOn: Boolean, modifier: Modifier, onClick: () -> Unit) =
    Box(
        modifier = modifier
            .height(ChipHeight)
            .clip(smallRoundedCornerShape)
            .background(if (isOn) MaterialTheme.colorScheme.primary else fendatoControlContainerColor())
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = label,
            modifier = Modifier.padding(horizontal = 4.dp),
            color = if (isOn) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurface,
            autoSize = shrinkToFitOneLine(MaterialTheme.typography.labelSmall),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.labelSmall,
        )
    }

/**
 * Stepper row for a minimum count. The caller's callback saves each change, so every tap writes to
 * the store and regenerates.
 */
@Composable
private fun GeneratorCountRow(label: String, count: Int, onCountChange: (Int) -> Unit) =
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = RowVerticalPadding),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = label,
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.bodyLarge,
        )
        Row(
            modifier = Modifier
                .clip(smallRoundedCornerShape)
                .background(fendatoControlContainerColor()),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Decrement is ignored at 0, so counts never go negative.
            CredentialIconButton(painterResource(Res.drawable.minus), stringResource(Res.string.credentials_fewer), {
                if (count > 0) onCountChange(count - 1)
            })
            // A minimum width of 20dp keeps the buttons from shifting when the digit changes.
            Text(
                text = count.toString(),
                modifier = Modifier.widthIn(min = 20.dp),
                color = MaterialTheme.colorScheme.onSurface,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyLarge,
            )
            // Increment is ignored at 9, so the callback only ever receives values from 0 to 9,
            // one step from the current count.
            CredentialIconButton(painterResource(Res.drawable.plus), stringResource(Res.string.credentials_more), {
                if (count < 9) onCountChange(count + 1)
            })
        }
    }

/**
 * Layout sizes shared by the composables above. DesktopMenuWidth and DesktopContentPadding apply
 * only on desktop, and the Sheet values only in the bottom sheet.
 */
private val DesktopMenuWidth = 300.dp
private val DesktopContentPadding = 14.dp
private val SheetBottomPadding = 8.dp
private val SheetContentPadding = 20.dp
private val ChipHeight = 40.dp
private val SectionGap = 28.dp
private val ButtonTopGap = 12.dp
private val LabelGap = 12.dp
/**
 * Used both as the padding of the count and toggle rows and as the amount subtracted from the
 * spacer above them. Changing it keeps the label gap equal to LabelGap but changes the spacing
 * between rows.
 */
private val RowVerticalPadding = 10.dp
