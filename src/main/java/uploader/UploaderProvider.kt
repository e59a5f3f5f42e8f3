package uploader

import inject.ValueProvider

/** Provides the Uploader; handed in by the caller. */
interface UploaderProvider : ValueProvider
