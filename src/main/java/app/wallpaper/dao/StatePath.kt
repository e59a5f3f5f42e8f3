package app.wallpaper.dao

/** A path of (div id, state id) pairs from the root down to the last state. */
class StatePath(val states: List<Pair<String, String>>) {

    /** "/a/1/b" for [("a","1"),("b","2")]: the path that leads to the last state; null without states. */
    fun lastStatePath(): String? {
        if (states.isEmpty()) return null
        val parts = states.dropLast(1).flatMap { listOf(it.first, it.second) } + states.last().first
        return parts.joinToString("/", prefix = "/")
    }
}
