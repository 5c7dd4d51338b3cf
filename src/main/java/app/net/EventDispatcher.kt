package app.net

/** The app's event bus under the name some screens use. */
typealias EventDispatcher = EventBus
