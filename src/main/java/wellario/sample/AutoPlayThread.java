/*
 * Background timer that advances the MyAppIndex carousel by calling set_ppt_move_time("w") through
 * UiTask on the activity's UI thread.
 */
package wellario.sample;

import wellario.mytask.UiTask;

class AutoPlayThread extends Thread {
	final MyAppIndex appIndex;

	AutoPlayThread(MyAppIndex appIndex) {
		this.appIndex = appIndex;
	}

	/**
	 * Moves the carousel one page every 4 seconds on the UI thread. onStop interrupts the thread,
	 * which ends the loop.
	 */
	@Override
	public void run() {
		while (!isInterrupted()) {
			try {
				Thread.sleep(4000);
			} catch (InterruptedException e) {
				// sleep clears the interrupt flag when it throws, so the loop must return here
				// instead of relying on isInterrupted.
				return;
			}
			appIndex.parent.runOnUiThread(new UiTask(appIndex, "set_ppt_move_time", "w"));
		}
	}
}
