package app.net

/** The app's event bus, under the name some callers use. */
typealias EventHub = EventBus
