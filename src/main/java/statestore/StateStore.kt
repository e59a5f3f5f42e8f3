package statestore

/** Persists a state under a card id and a path; handed in by the caller. */
interface StateStore {
    fun putState(cardId: String?, path: String, state: String)
}
