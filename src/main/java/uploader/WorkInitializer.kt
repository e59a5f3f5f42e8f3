/*
 * An empty marker type; EventRuntime keeps the one WorkInitializerProvider hands out.
 */
package uploader

interface WorkInitializer
