package com.fendato.presentation

import androidx.compose.runtime.Composable
import com.fendato.presentation.settings.cloud.CloudAccountScreen

/** The Fendato Cloud route: the cloud account screen. */
@Composable
fun FendatoCloudScreen(onNavigateBack: () -> Unit) = CloudAccountScreen(onNavigateBack)
