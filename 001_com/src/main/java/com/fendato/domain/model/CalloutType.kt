/*
 * Lists the callout kinds, and gives each one a label for display.
 */
package com.fendato.domain.model

enum class CalloutType(val label: String) {
    NOTE("Note"),
    ABSTRACT("Abstract"),
    INFO("Info"),
    TODO("Todo"),
    TIP("Tip"),
    SUCCESS("Success"),
    QUESTION("Question"),
    WARNING("Warning"),
    FAILURE("Failure"),
    DANGER("Danger"),
    BUG("Bug"),
    EXAMPLE("Example"),
    QUOTE("Quote"),
}
