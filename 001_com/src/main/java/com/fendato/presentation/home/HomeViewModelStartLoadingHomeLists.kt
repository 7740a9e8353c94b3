package com.fendato.presentation.home

import kotlinx.coroutines.flow.StateFlow

// Collects a home list forever so that it stays loaded.
internal suspend fun collectHomeList(f: StateFlow<Any?>): Nothing = f.collect(HomeViewModelStartLoadingHomeListsCollector)
