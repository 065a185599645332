/*
 * Part of the stand-in for the platform's API server (see StubServer): money: bank cards, recharge,
 * withdrawal, fees, cash flow.
 * Its methods are registered in the constructor, as in AccountMethods.
 */
package stubserver;

public class MoneyMethods {

	public MoneyMethods(StubServer server) {
	}
}
