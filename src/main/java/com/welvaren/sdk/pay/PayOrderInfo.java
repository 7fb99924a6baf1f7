package com.welvaren.sdk.pay;

/**
 * The payment the game asks for.
 */
public class PayOrderInfo {

	/** The amount in yuan; 0 lets the player choose. */
	public int amount;
}
