/*
 * Takes the region from the default JVM locale's country code, or null when it is blank.
 */
package com.fendato.domain.util.system

import java.util.Locale

fun deviceRegionCode(): String? = Locale.getDefault().country.takeIf { it.isNotBlank() }
