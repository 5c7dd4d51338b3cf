/*
 * Five network states as a plain enum, with no data or behavior.
 */
package com.draneria.im.xxcore.constant

enum class NetWorkType {
	ERROR,
	CONNECT,
	DISCONNECT,
	WIFI,
	MOBILE;
}
