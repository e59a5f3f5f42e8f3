package clock

/** A clock, told apart from the others by its id. */
class ClockSource(val id: Int)
