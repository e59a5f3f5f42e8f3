/*
 * Lets SQL code name SQLiteStatement as Statement; both are one type.
 */
package sqlite

typealias Statement = android.database.sqlite.SQLiteStatement
