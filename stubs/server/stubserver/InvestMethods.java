/*
 * Part of the stand-in for the platform's API server (see StubServer): investing: the claim-transfer
 * market, the invest actions, the coupons offered when investing.
 * Its methods are registered in the constructor, as in AccountMethods.
 */
package stubserver;

public class InvestMethods {

	public InvestMethods(StubServer server) {
	}
}
