/*
 * Part of the stand-in for the platform's API server (see StubServer): records: my investments and
 * repayments, my transfers, letters, coupons and points.
 * Its methods are registered in the constructor, as in AccountMethods.
 */
package stubserver;

public class RecordMethods {

	public RecordMethods(StubServer server) {
	}
}
