package app.net

/** The screens name the navigator's indicator type PagerIndicator or IPagerIndicator: both are PageIndicator. */
typealias PagerIndicator = PageIndicator

typealias IPagerIndicator = PageIndicator
