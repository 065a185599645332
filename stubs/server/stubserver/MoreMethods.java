/*
 * Part of the stand-in for the platform's API server (see StubServer): the More tab and loyalty:
 * notices, help, feedback, site phone, sign-in, the points mall.
 * Its methods are registered in the constructor, as in AccountMethods.
 */
package stubserver;

public class MoreMethods {

	public MoreMethods(StubServer server) {
	}
}
