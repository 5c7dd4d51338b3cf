// Stand-in backend routes of part "extras" (that part fills this file): register each path with
// backend.route("path/asDeclared") { call -> data }; see StubBackend and CoreRoutes.
package com.snas.backend

class ExtrasRoutes(backend: StubBackend)
