package com.draneria.xxw.snas

import com.draneria.xxw.snas.login.AccountTestBase

/** Base of the extras screens' tests: the app core as App starts it (AccountTestBase), on the stand-in backend. */
abstract class ExtrasTestBase : AccountTestBase()
