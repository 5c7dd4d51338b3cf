package com.draneria.xxw.snas.util

/** The chat and contacts screens build their styled texts with the same builder as the rest of the app. */
typealias SpanUtils = com.draneria.im.xxcore.util.SpanUtils
