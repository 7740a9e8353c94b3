package com.fendato.presentation.people

/** What the detail panel does with a tapped link/copied value. */
class PersonDetailActions(
    /** Opens a link value. */
    val openLink: (String) -> Unit,
    /** Copies a value. */
    val copy: (String) -> Unit,
)
