package com.billing;

/** Test code's way to make the billing stand-in answer paid. */
public class TestBilling {

	public static void setPaid(boolean paid) {
		Billing.paid = paid;
	}
}
