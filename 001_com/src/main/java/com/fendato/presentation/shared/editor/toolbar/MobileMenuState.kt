/*
 * Lists the menu states as one enum with seven constant values.
 */
package com.fendato.presentation.shared.editor.toolbar

internal enum class MobileMenuState { MAIN, SLASH, MENU, MENTION, LINK_TO_NOTE, LINK_TO_CANVAS, LINK_TO_DATABASE }
