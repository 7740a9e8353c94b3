package com.fendato.di

import com.fendato.database.FendatoDatabase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class SharedFendatoDatabaseLookup5(
  private val scope: Scope,
  private val qualifier: Qualifier?,
  private val parameters: (() -> ParametersHolder)?,
) : Function0<Any?> {
  /**
   * Looks up FendatoDatabase on every invoke; Koin throws if nothing matches the qualifier.
   */
  override fun invoke(): Any? = scope.get<FendatoDatabase>(qualifier, parameters)
}
