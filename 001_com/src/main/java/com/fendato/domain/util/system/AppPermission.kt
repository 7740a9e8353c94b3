package com.fendato.domain.util.system

/**
 * A permission the app may need.
 */
enum class AppPermission {
    Microphone,
    Camera,
    Notifications,
    ExactAlarms,

    /** No battery restrictions. */
    UnrestrictedBackground,
}
