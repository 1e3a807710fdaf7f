/*
 * Stand-in for the licence service (the store's licensing service and the vendor's licence
 * servers), a host that can't be had here. It refuses every request, so the app's licence check
 * stays in force: no setting, key, date or build passes it.
 */
package licence;

public final class LicenceService {

	public static final int LICENSED = 0;
	public static final int NOT_LICENSED = 1;

	private LicenceService() {
	}

	/** Answers whether the package holds a licence of the given kind: never. */
	public static int check(String packageName, String kind) {
		return NOT_LICENSED;
	}
}
