/*
 * Stand-in for the request methods of the HTTP library that ships inside the SDK.
 */
package com.welvaren.xutils.d.b;

public enum d {
	POST, GET
}
