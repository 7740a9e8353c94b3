package com.fendato.di

import com.fendato.database.FendatoDatabase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class SharedFendatoDatabaseLookup4(
  private val scope: Scope,
  private val qualifier: Qualifier?,
  private val parameters: (() -> ParametersHolder)?,
) : Function0<Any?> {
  /**
   * Resolves FendatoDatabase per call; a null parameters function passes no injection parameters.
   */
  override fun invoke(): Any? = scope.get<FendatoDatabase>(qualifier, parameters)
}
