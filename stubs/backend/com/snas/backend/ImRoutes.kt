// Stand-in backend routes of part "core-im" (that part fills this file): register each path with
// backend.route("path/asDeclared") { call -> data }; see StubBackend and CoreRoutes.
package com.snas.backend

class ImRoutes(backend: StubBackend)
