/*
 * Object bound to a zone index, with string data and zone comparison.
 */
package com.lorvetia.doorsxl.scenes;

public interface IZoneObject {
	public String getObjData();

	public int getZoneIndex();

	public boolean isZoneEqualTo(int val);
}
