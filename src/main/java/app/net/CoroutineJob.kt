package app.net

/** The countdown jobs of the pay consoles: a coroutine Job (cancel() stops the countdown). */
typealias CoroutineJob = kotlinx.coroutines.Job
