/*
 * Serializable value object for one top-up order, so it can be put in an Intent extra.
 */
package com.bp.sdkplatform.payplatform;

import java.io.Serializable;

/**
 * 充值订单信息（通过 Intent 传给充值界面）。
 */
public class BPOrderInfo implements Serializable {

	/**
	 * A fixed serial version keeps serialized instances compatible while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	private String orderId;
	private String productName;
	/**
	 * Stored as a double; if never set it reads as 0.0.
	 */
	private double amount;

	public String getOrderId() { return orderId; }
	public void setOrderId(String orderId) { this.orderId = orderId; }
	public String getProductName() { return productName; }
	public void setProductName(String productName) { this.productName = productName; }
	public double getAmount() { return amount; }
	public void setAmount(double amount) { this.amount = amount; }
}
