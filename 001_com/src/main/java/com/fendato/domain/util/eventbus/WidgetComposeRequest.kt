package com.fendato.domain.util.eventbus

/** What a widget asked to compose. */
enum class WidgetComposeRequest { NEW_TASK, NEW_NOTE }
