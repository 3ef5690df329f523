package net.syralia.remoteapp.main;

public class Startup {

	/**
	 * The ConfigApp constructor performs all configuration, so the instance is not kept.
	 */
	public void start() {
        new ConfigApp();		
	}

	public void shutdown() {
		
	}

}
