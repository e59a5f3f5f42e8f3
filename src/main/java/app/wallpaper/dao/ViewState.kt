package app.wallpaper.dao

/** The state of a view, with the states of its children. */
class ViewState(val stateId: Long, val childStates: Map<String, ViewState> = emptyMap())
