package com.fendato.presentation.people

import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.fendato.presentation.shared.components.FendatoTextField
import com.fendato.presentation.shared.editor.hidesEditorToolbarWhileFocused
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.people_name
import org.jetbrains.compose.resources.stringResource

@Composable
private fun PersonNameField(page: PersonPage, isCentered: Boolean, sizeScale: Float) {
    val focusRequester = remember { FocusRequester() }
    val focusManager = LocalFocusManager.current
    var isNameFocused by remember { mutableStateOf(false) }
    val titleStyle = MaterialTheme.typography.titleLarge
    // Line height scales with the font so lines are not clipped; for example, 22sp at a scale of
    // 1.5 gives 33sp.
    val nameStyle = titleStyle.copy(
        fontSize = titleStyle.fontSize * sizeScale,
        fontWeight = FontWeight.Bold,
        textAlign = if (isCentered) TextAlign.Center else TextAlign.Start,
        lineHeight = titleStyle.lineHeight * sizeScale,
    )
    LaunchedEffect(page.shouldFocusName) {
        if (!page.shouldFocusName) return@LaunchedEffect
        // Let the field be laid out before asking for focus.
        waitOneFrame()
        // requestFocus throws when the requester is not yet attached to a laid-out field, so a
        // failed attempt is swallowed instead of crashing.
        runCatching { focusRequester.requestFocus() }
        // Runs whether or not focus was taken, so the request is acknowledged once.
        page.onNameFocused()
    }
    val submitName = remember(page, focusManager) {
        {
            // Committing clears focus, which ends editing and, when centered, brings back the
            // scrolling name.
            page.onCommitName()
            focusManager.clearFocus()
        }
    }
    val fieldModifier = Modifier
        .fillMaxWidth()
        .focusRequester(focusRequester)
        .onFocusChanged(
            remember(page) {
                { focusState: FocusState -> isNameFocused = focusState.isFocused }
            }
        )
        .hidesEditorToolbarWhileFocused()
    if (isCentered) {
        val placeholderColor = mutedTextColor()
        val shownNameStyle = nameStyle.copy(color = MaterialTheme.colorScheme.onSurface)
        // The full name scrolls while the field is not being edited.
        val showsScrollingName = !isNameFocused && page.shownName.isNotEmpty()
        BasicTextField(
            value = page.shownName,
            onValueChange = page.onNameChange,
            modifier = fieldModifier.padding(horizontal = 24.dp),
            textStyle = shownNameStyle,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = { submitName() }),
            singleLine = true,
            cursorBrush = SolidColor(MaterialTheme.colorScheme.secondary),
            decorationBox = { innerTextField ->
                Box(contentAlignment = Alignment.Center) {
                    // An empty name never shows the marquee, so the empty editor and its cursor
                    // sit over this hint. The hint keeps nameStyle so it does not take the
                    // onSurface colour.
                    if (page.shownName.isEmpty()) {
                        Text(
                            text = stringResource(Res.string.people_name),
                            color = placeholderColor,
                            style = nameStyle,
                        )
                    }
                    // While the field is unfocused and non-empty, the marquee text is drawn in
                    // place of the editable text. Focus is still tracked by the field's modifier,
                    // so focusing it switches back to the editor.
                    if (showsScrollingName) {
                        Text(
                            text = page.shownName,
                            modifier = Modifier.basicMarquee(),
                            maxLines = 1,
                            style = shownNameStyle,
                        )
                    } else {
                        innerTextField()
                    }
                }
            },
        )
    } else {
        FendatoTextField(
            value = page.shownName,
            onValueChange = page.onNameChange,
            modifier = fieldModifier,
            placeholder = stringResource(Res.string.people_name),
            textStyle = nameStyle,
            showsBorder = false,
            onSubmit = submitName,
        )
    }
}
