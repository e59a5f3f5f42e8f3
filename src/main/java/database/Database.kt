package database

import android.database.sqlite.SQLiteDatabase
import android.os.Looper

/**
 * An open SQLite database as the generated DAO code uses it: transactions and a main-thread guard.
 */
open class Database(val sqlite: SQLiteDatabase) {

    fun assertNotMainThread() {
        check(Looper.myLooper() != Looper.getMainLooper()) {
            "Cannot access database on the main thread since it may potentially lock the UI for a long period of time."
        }
    }

    fun beginTransaction() = sqlite.beginTransaction()

    fun setTransactionSuccessful() = sqlite.setTransactionSuccessful()

    fun endTransaction() = sqlite.endTransaction()
}
