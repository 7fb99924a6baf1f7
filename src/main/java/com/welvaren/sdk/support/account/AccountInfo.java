/*
 * Mutable account record; every string field starts empty rather than null.
 */
package com.welvaren.sdk.support.account;

public class AccountInfo {

	public int code;

	public String uid = "";

	public String phone = "";

	public String token = "";

	public String nickname = "";

	public String avatar = "";
}
