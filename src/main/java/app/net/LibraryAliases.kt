package app.net

// The app's own log helper, called under these names too.
typealias Logger = LogUtil
typealias Logger2 = LogUtil
