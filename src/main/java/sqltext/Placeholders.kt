/*
 * Writes SQL ? placeholders into a builder; a count of 0 or below appends nothing.
 */
package sqltext

object Placeholders {
    /** Appends count comma-separated placeholders: 3 gives "?,?,?". */
    fun append(builder: StringBuilder, count: Int) {
        for (i in 0 until count) {
            if (i > 0) builder.append(',')
            builder.append('?')
        }
    }
}
