package dbutil

import android.database.Cursor
import android.database.sqlite.SQLiteCursor
import database.Database
import database.SqlQuery

object Queries {
    /** Runs the query with its bound arguments; the rows are read from the returned cursor. */
    fun query(db: Database, query: SqlQuery, maybeCopy: Boolean): Cursor =
        db.sqlite.rawQueryWithFactory({ _, driver, table, program ->
            query.bindTo(program)
            SQLiteCursor(driver, table, program)
        }, query.sql, null, null)
}
