/*
 * Provides themed text inputs built on Compose's BasicTextField and Material3 OutlinedTextField.
 * The String-based FendatoTextField draws an outlined field, or a bare field with its own
 * decoration when hasBackground is false. Both paths attach the same Enter-key modifier and an
 * onDone keyboard action, so a hardware Enter and the soft keyboard's Done button both reach
 * onSubmit. A TextFieldValue overload keeps the outlined look but has no submit handling. The
 * search field wraps a bare field in a bordered, shadowed, blurred pill with a leading icon,
 * caller actions and a clear button, and the private helpers share placeholder styling and field
 * colours.
 */
package com.fendato.presentation.shared.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp

import dev.chrisbanes.haze.HazeState

import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.components_clear_search
import fendato.shared.generated.resources.search
import fendato.shared.generated.resources.x

import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/**
 * hasBackground picks the branch. With either branch, onSubmit runs from the IME Done action and,
 * for single-line fields only, from a hardware Enter; when onSubmit is null both routes do
 * nothing.
 */
@Composable
fun FendatoTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String = "",
    singleLine: Boolean = true,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    trailingIcon: (@Composable () -> Unit)? = null,
    textStyle: TextStyle = MaterialTheme.typography.bodyLarge,
    hasBackground: Boolean = true,
    onSubmit: (() -> Unit)? = null,
) {
    // The early return means only one field is ever composed. Every argument is forwarded
    // unchanged, so the plain variant draws the trailing icon itself in its decoration box.
    if (!hasBackground) {
        PlainFendatoTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = modifier,
            placeholder = placeholder,
            singleLine = singleLine,
            keyboardOptions = keyboardOptions,
            visualTransformation = visualTransformation,
            trailingIcon = trailingIcon,
            textStyle = textStyle,
            onSubmit = onSubmit,
        )
        return
    }

    // Keyed on onSubmit, so a new KeyboardActions is built only when a different callback is
    // passed in, not on every recomposition.
    val keyboardActions = remember(onSubmit) {
        KeyboardActions(onDone = { onSubmit?.invoke() })
    }
    // The caller's font settings are kept, but the text colour is always replaced with onSurface,
    // so any colour set in textStyle is ignored for typed text. The placeholder still receives the
    // unmodified textStyle.
    val resolvedTextStyle = textStyle.copy(color = MaterialTheme.colorScheme.onSurface)

    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.submitOnEnter(onSubmit, singleLine),
        textStyle = resolvedTextStyle,
        placeholder = {
            FendatoTextFieldPlaceholder(placeholder, textStyle)
        },
        trailingIcon = trailingIcon,
        visualTransformation = visualTransformation,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = singleLine,
        shape = RoundedCornerShape(12.dp),
        colors = fendatoTextFieldColors(),
    )
}

@Composable
private fun PlainFendatoTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier,
    placeholder: String,
    singleLine: Boolean,
    keyboardOptions: KeyboardOptions,
    visualTransformation: VisualTransformation,
    trailingIcon: (@Composable () -> Unit)?,
    textStyle: TextStyle,
    onSubmit: (() -> Unit)?,
) {
    val keyboardActions = remember(onSubmit) {
        KeyboardActions(onDone = { onSubmit?.invoke() })
    }
    // This applies the same colour override as the outlined branch, so both variants render typed
    // text alike.
    val resolvedTextStyle = textStyle.copy(color = MaterialTheme.colorScheme.onSurface)
    // Matches the cursorColor set in fendatoTextFieldColors, so the plain and outlined fields show
    // the same cursor.
    val cursorBrush = SolidColor(MaterialTheme.colorScheme.secondary)
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.submitOnEnter(onSubmit, singleLine),
        textStyle = resolvedTextStyle,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = singleLine,
        visualTransformation = visualTransformation,
        cursorBrush = cursorBrush,
        decorationBox = { innerTextField ->
            androidx.compose.foundation.layout.Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) gives the text area all the width left after the trailing icon, which
                // keeps its own size at the end of the row.
                Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                    // The placeholder shows only while value is empty. It is drawn in the same
                    // TopStart box before innerTextField, so the caret sits over the placeholder's
                    // first character.
                    if (value.isEmpty()) {
                        FendatoTextFieldPlaceholder(placeholder, textStyle)
                    }
                    innerTextField()
                }
                trailingIcon?.invoke()
            }
        },
    )
}

// Consumes Enter / NumPad Enter key-down and calls onSubmit, for single-line fields only.
private fun Modifier.submitOnEnter(
    onSubmit: (() -> Unit)?,
    singleLine: Boolean,
): Modifier =
    onPreviewKeyEvent { event ->
        if (
            onSubmit != null &&
            singleLine &&
            (event.key == Key.Enter || event.key == Key.NumPadEnter) &&
            event.type == KeyEventType.KeyDown
        ) {
            // Returning true consumes the key-down, so the field does not handle that same Enter
            // press itself.
            onSubmit.invoke()
            true
        } else {
            // Returning false lets all other keys, every key-up and every Enter on a multi-line
            // field pass through to the field unchanged.
            false
        }
    }

/**
 * This overload carries selection and composition state through TextFieldValue. It shares the
 * shape and colours of the String version but has no trailing icon, visual transformation or
 * submit handling, and its placeholder uses the default bodyLarge style.
 */
@Composable
fun FendatoTextField(
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String = "",
    singleLine: Boolean = true,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
) {
    val resolvedTextStyle =
        MaterialTheme.typography.bodyLarge.copy(color = MaterialTheme.colorScheme.onSurface)

    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        textStyle = resolvedTextStyle,
        placeholder = {
            FendatoTextFieldPlaceholder(placeholder)
        },
        keyboardOptions = keyboardOptions,
        singleLine = singleLine,
        shape = RoundedCornerShape(12.dp),
        colors = fendatoTextFieldColors(),
    )
}

@Composable
fun FendatoSearchTextField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    hazeState: HazeState?,
    modifier: Modifier = Modifier,
    textFieldModifier: Modifier = Modifier,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    onSubmit: (() -> Unit)? = null,
    actions: @Composable RowScope.() -> Unit = {},
) {
    // Modifier order matters here. The border and shadow come before clip, so the clip does not
    // cut them. The blur and the row content come after it, so they stay inside the 50dp-high
    // pill.
    Box(
        modifier = modifier
            .height(50.dp)
            .fendatoBorder(CircleShape)
            .customFendatoShadow(CircleShape)
            .clip(CircleShape)
            .fendatoBlur(hazeState, FendatoBlur.regular),
        contentAlignment = Alignment.TopStart,
    ) {
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = 16.dp, end = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon is decorative, so its contentDescription is null and accessibility services
            // skip it. The placeholder and the field carry the meaning.
            Icon(
                painter = painterResource(Res.drawable.search),
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = MaterialTheme.colorScheme.primary.copy(alpha = 0.6f),
            )
            Spacer(modifier = Modifier.width(12.dp))
            // Keyed on onSubmit for the same reason as in the String field, so the Done action
            // keeps a stable instance while the callback stays the same.
            val keyboardActions = remember(onSubmit) {
                KeyboardActions(onDone = { onSubmit?.invoke() })
            }
            val resolvedTextStyle =
                MaterialTheme.typography.bodyLarge.copy(color = MaterialTheme.colorScheme.primary)
            val cursorBrush = SolidColor(MaterialTheme.colorScheme.secondary)
            // weight(1f) comes first, so the field fills the width between the icon and the
            // trailing actions; textFieldModifier is added after it. submitOnEnter receives true
            // because this field is always single-line.
            BasicTextField(
                value = value,
                onValueChange = onValueChange,
                modifier = Modifier.weight(1f).then(textFieldModifier).submitOnEnter(onSubmit, true),
                textStyle = resolvedTextStyle,
                keyboardOptions = keyboardOptions,
                keyboardActions = keyboardActions,
                singleLine = true,
                cursorBrush = cursorBrush,
                decorationBox = { innerTextField ->
                    Box(contentAlignment = Alignment.CenterStart) {
                        // This placeholder uses 0.45 alpha, lighter than the shared placeholder's
                        // 0.65, and is centred vertically rather than top-aligned.
                        if (value.isEmpty()) {
                            Text(
                                text = placeholder,
                                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.45f),
                                style = MaterialTheme.typography.bodyLarge,
                            )
                        }
                        innerTextField()
                    }
                },
            )
            // The caller's actions run in the Row's scope before the clear button, so the clear
            // button stays the last item when it is shown.
            actions()
            // The clear button appears only while there is text. Its click only calls
            // onValueChange(""), so it disappears only once the caller's state actually becomes
            // empty.
            if (value.isNotEmpty()) {
                FendatoSearchTextFieldAction(
                    icon = painterResource(Res.drawable.x),
                    contentDescription = stringResource(Res.string.components_clear_search),
                    onClick = { onValueChange("") },
                )
            }
        }
    }
}

/**
 * This is a 40dp circular tap target. Both interactionSource and indication are null, so a press
 * shows no ripple or other visual feedback.
 */
@Composable
fun FendatoTextFieldIconButton(
    onClick: () -> Unit,
    content: @Composable () -> Unit,
) {
    Box(
        modifier = Modifier
            .size(40.dp)
            .clip(CircleShape)
            .clickable(
                interactionSource = null,
                indication = null,
                onClick = onClick
            ),
        contentAlignment = Alignment.Center,
    ) {
        content()
    }
}

@Composable
fun FendatoSearchTextFieldAction(
    icon: Painter,
    contentDescription: String,
    onClick: () -> Unit,
) {
    // The tooltip shows the same contentDescription that the icon exposes to accessibility, so
    // both stay in step from a single string.
    IconTooltip(text = contentDescription) {
        // The remembered source survives recomposition. With indication set to null, presses are
        // still tracked but no ripple is drawn.
        val interactionSource = remember { MutableInteractionSource() }
        Box(
            modifier = Modifier
                .size(32.dp)
                .clip(CircleShape)
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = onClick
                ),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                painter = icon,
                contentDescription = contentDescription,
                modifier = Modifier.size(17.dp),
                tint = MaterialTheme.colorScheme.primary.copy(alpha = 0.7f),
            )
        }
    }
}

/**
 * The textStyle default covers the TextFieldValue overload, which passes only the text. The
 * onSurface colour at 0.65 alpha is applied whatever style is given.
 */
@Composable
private fun FendatoTextFieldPlaceholder(
    placeholder: String,
    textStyle: TextStyle = MaterialTheme.typography.bodyLarge,
) {
    Text(
        text = placeholder,
        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.65f),
        style = textStyle,
    )
}

/**
 * Both focused and unfocused containers use one colour, so focus does not change the background.
 * Both border colours come from the same expression, so the outline also looks the same in either
 * state. cursorColor matches the plain field's cursorBrush.
 */
@Composable
private fun fendatoTextFieldColors(): TextFieldColors {
    val containerColor = fendatoControlContainerColor()
    return OutlinedTextFieldDefaults.colors(
        focusedContainerColor = containerColor,
        unfocusedContainerColor = containerColor,
        cursorColor = MaterialTheme.colorScheme.secondary,
        focusedBorderColor = Color.Transparent.orHighContrastLine(),
        unfocusedBorderColor = Color.Transparent.orHighContrastLine(),
    )
}
