package statecache

/** Root states by tag id, and the last states by (card id, path). */
class TemporaryStateCache {
    val rootStates: MutableMap<String, String> = HashMap()
    val states: MutableMap<Pair<String?, String>, String> = HashMap()
}
