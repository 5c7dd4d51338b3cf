package app.net

/** The tab title that blends its colour through a swipe, as the record screens name it. */
typealias ColorTransitionPagerTitleView = ColorTransitionTextView
