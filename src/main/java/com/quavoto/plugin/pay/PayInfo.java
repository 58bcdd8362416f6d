/*
 * One purchasable item: list index, payment id, name, price as text, description and reBuy as an
 * int. toString writes all six fields as JSON text.
 */
package com.quavoto.plugin.pay;

import org.json.JSONException;
import org.json.JSONObject;

public class PayInfo {
	public int index;
	public String payId;
	public String name;
	public String price;
	public String disc;
	public int reBuy;

	public PayInfo(int index, String payId, String name, String price, String disc, int reBuy) {
		this.index = index;
		this.payId = payId;
		this.name = name;
		this.price = price;
		this.disc = disc;
		this.reBuy = reBuy;
	}

	/**
	 * If a put throws, the stack trace is printed and the JSON built so far is still returned; a
	 * null payId, name, price or disc leaves that key out, since org.json's put with null removes
	 * the key.
	 */
	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			json.put("index", index);
			json.put("payId", payId);
			json.put("name", name);
			json.put("price", price);
			json.put("disc", disc);
			json.put("reBuy", reBuy);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
