package net.tsz.afinal.f;

/**
 * Stand-in for the afinal library's download callback (not served by any registry): every method
 * has an empty body, since the app's overrides call super. All are called on the main looper.
 */
public class a_2<T> {

	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
