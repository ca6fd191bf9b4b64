/*
 * Contract GameScene drives each stage through: readiness, per-frame tick, zones, hints.
 */
package com.lorvetia.doorsxl.scenes;

public interface GameScenes extends IStageKeyListener {
	void updateHints();

	void closeCurrentZone();
	
	void showHintsView();

	boolean isCurrentZoneMain();

	boolean isLoaded();

	/**
	 * Called every frame by GameScene, but only after isLoaded returns true.
	 */
	void onEnterFrame();
	
	void forceOpenDoors();

}
