package com.fendato.di

import com.fendato.database.FendatoDatabase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class SharedFendatoDatabaseLookup64(
  private val scope: Scope,
  private val qualifier: Qualifier?,
  private val parameters: (() -> ParametersHolder)?,
) : Function0<Any?> {
  /**
   * Resolves FendatoDatabase anew each call; a null qualifier selects the unqualified definition.
   */
  override fun invoke(): Any? = scope.get<FendatoDatabase>(qualifier, parameters)
}
