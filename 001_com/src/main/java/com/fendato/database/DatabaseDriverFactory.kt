/*
 * Opens a file-backed SQLite driver in the app's storage directory, creating that directory if
 * needed, and builds the schema only for a new file.
 */
package com.fendato.database

import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.driver.jdbc.sqlite.JdbcSqliteDriver
import com.fendato.core.desktop.DesktopAppStorage
import java.io.File

class DatabaseDriverFactory {
    fun createDriver(): SqlDriver {
        val appDir = DesktopAppStorage.fendatoDirectory.also(File::mkdirs)
        val dbFile = File(appDir, "fendato_ai_index.db")
        // This must be read before the driver is built, because opening the connection creates the
        // file.
        val shouldCreate = !dbFile.exists()
        
        val driver = JdbcSqliteDriver("jdbc:sqlite:${dbFile.absolutePath}")
        
        if (shouldCreate) {
            FendatoDatabase.Schema.create(driver)
        }
        
        return driver
    }
}
