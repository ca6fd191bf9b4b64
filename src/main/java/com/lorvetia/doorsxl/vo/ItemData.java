/*
 * Plain mutable record of an item key and its selection; the constructor always sets
 * isInventoryItem to false.
 */
package com.lorvetia.doorsxl.vo;

public class ItemData {
	public int key;
	public boolean isSelected;
	public boolean isInventoryItem;
	
	public ItemData(int key, boolean isSelected) {
		this.key = key;
		this.isSelected = isSelected;
		this.isInventoryItem = false;
	}
}
