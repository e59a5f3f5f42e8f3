package scheduling

import inject.ValueProvider

/** Provides the WorkScheduler; handed in by the caller. */
interface SchedulerProvider : ValueProvider
