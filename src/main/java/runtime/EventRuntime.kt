package runtime

import clock.ClockSource
import scheduling.WorkScheduler
import uploader.Uploader
import uploader.WorkInitializer

/** Keeps the clocks and the workers it is built with. */
class EventRuntime(
    val clock: ClockSource,
    val secondClock: ClockSource,
    val scheduler: WorkScheduler,
    val uploader: Uploader,
    val initializer: WorkInitializer
)
