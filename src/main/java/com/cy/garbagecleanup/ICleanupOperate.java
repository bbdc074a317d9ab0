/*
 * Callback interface for reporting battery, memory, cache and process results, plus done().
 */
package com.cy.garbagecleanup;

public interface ICleanupOperate {

	public void batteryDone(int battValue);

	public void memoryDone(float memValue);

	public void cacheClearDone(float size);

	public void processDone(int count, String[] names);

	public void done();

}
