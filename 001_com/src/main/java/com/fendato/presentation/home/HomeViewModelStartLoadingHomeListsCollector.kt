package com.fendato.presentation.home

import kotlinx.coroutines.flow.FlowCollector

// Discards every value; collecting only keeps the home list flow active.
internal object HomeViewModelStartLoadingHomeListsCollector : FlowCollector<Any?> { override suspend fun emit(v: Any?) {} }
