package inject

/** Hands out a value on each call. */
interface ValueProvider {
    fun get(): Any
}
