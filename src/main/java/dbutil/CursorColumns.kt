/*
 * Forwards to Cursor.getColumnIndexOrThrow, which throws when the named column is missing.
 */
package dbutil

import android.database.Cursor

object CursorColumns {
    fun getColumnIndexOrThrow(cursor: Cursor, name: String): Int = cursor.getColumnIndexOrThrow(name)
}
