/*
 * A single shared module with no ad behavior: it reports the EMPTY product, supports no ad type,
 * is never ready to load or play, and ignores every load request.
 */
package com.quavoto.plugins.module.products;

import com.quavoto.plugins.item.ControlItem;
import com.quavoto.plugins.module.SProduct;
import com.quavoto.plugins.module.SType;

public class EmptyModule extends Module{
	private static EmptyModule _instance = new EmptyModule();
	private EmptyModule(){
		
	}
	public static EmptyModule getInstance(){
		return _instance;
	}
	@Override
	public SProduct getProduct() {
		return SProduct.EMPTY;
	}

	@Override
	public boolean hasType(SType type) {
		return false;
	}

	@Override
	public boolean isLoadReady(ControlItem data) {
		return false;
	}

	@Override
	public void loadAd(ControlItem data) {
	}

}
