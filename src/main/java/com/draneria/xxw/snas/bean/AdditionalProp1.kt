/*
 * Empty class with no properties or behaviour.
 */
package com.draneria.xxw.snas.bean

class AdditionalProp1
