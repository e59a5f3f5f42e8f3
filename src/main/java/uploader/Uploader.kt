/*
 * An empty marker type; EventRuntime keeps the one UploaderProvider hands out.
 */
package uploader

interface Uploader
