/*
 * Keeps query arguments in an array until bindTo copies them into a compiled SQLite program;
 * Queries.query calls bindTo from its cursor factory.
 */
package database

import android.database.sqlite.SQLiteProgram

/**
 * A query text with its arguments, bound by 1-based position when the query runs.
 */
class SqlQuery private constructor(val sql: String, argCount: Int) {
    /**
     * One slot per argument; a slot never bound stays null and binds as NULL.
     */
    private val args = arrayOfNulls<Any>(argCount)

    fun bindLong(index: Int, value: Long) {
        // Index 1 maps to slot 0; an index above argCount throws.
        args[index - 1] = value
    }

    fun bindString(index: Int, value: String) {
        args[index - 1] = value
    }

    fun bindNull(index: Int) {
        args[index - 1] = null
    }

    fun bindTo(program: SQLiteProgram) {
        args.forEachIndexed { i, value ->
            when (value) {
                null -> program.bindNull(i + 1)
                is Long -> program.bindLong(i + 1, value)
                else -> program.bindString(i + 1, value as String)
            }
        }
    }

    fun release() {
        args.fill(null)
    }

    companion object {
        fun acquire(argCount: Int, sql: String): SqlQuery = SqlQuery(sql, argCount)
    }
}
