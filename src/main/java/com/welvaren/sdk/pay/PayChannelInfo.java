package com.welvaren.sdk.pay;

import java.util.ArrayList;

/**
 * The pay channels to offer.
 */
public class PayChannelInfo {

	/** The channels, as PayItems. */
	public ArrayList items;
}
