package initializer

import inject.ValueProvider

/** Provides the WorkInitializer; handed in by the caller. */
interface WorkInitializerProvider : ValueProvider
