/*
 * Fieldless marker class; it is not a data class, so any two instances compare unequal.
 */
package com.draneria.xxw.snas.bean

class TickRefreshEvent()
