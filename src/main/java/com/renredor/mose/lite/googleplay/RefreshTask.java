/*
 * When run, tells the activity of the owning AppScanTask to show its finished state.
 */
package com.renredor.mose.lite.googleplay;

final class RefreshTask implements Runnable
{
	@Override
	public final void run()
	{
		owner.activity.showFinished();
	}

	private AppScanTask owner;

	RefreshTask(AppScanTask owner)
	{
		this.owner = owner;
	}
}
