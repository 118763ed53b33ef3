package kr.co.dravibex;

import java.util.TimerTask;

/* --------------------------------------------
 * This Task will be used to detect failure on engine install.
 * If extracting engine files doesn't finish in 3000ms
 * then it will assume that installation is failed.
 * -------------------------------------------- */
final class InstallTimeoutTask extends TimerTask {
	final EngineInstaller installer;

	InstallTimeoutTask(EngineInstaller installer) {
		this.installer = installer;
	}

	/**
	 * finished is always set, but the timeout is only queued when a queue exists.
	 */
	public final void run() {
		this.installer.finished = true;
		if (this.installer.queue != null)
			this.installer.queue.add("ERROR - Time out");
		
	}
}
