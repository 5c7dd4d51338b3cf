package app.net

/** The app's event bus, under the name some callers use. */
typealias EventHub = EventBus

/** The same bus under the other name its callers use. */
typealias EventCenter = EventBus
