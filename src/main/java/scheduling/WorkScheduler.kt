/*
 * An empty marker type; EventRuntime keeps the one SchedulerProvider hands out.
 */
package scheduling

interface WorkScheduler
