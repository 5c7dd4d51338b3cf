package app.net

/** The app's event bus, under the name some callers use. */
typealias EventHub = EventBus

/** The same bus under the other name its callers use. */
typealias EventCenter = EventBus

/** The same bus under the name the friend and chat screens use. */
typealias AppEventBus = EventBus

/** The same bus under the name the group chat settings use. */
typealias MessageBus = EventBus
