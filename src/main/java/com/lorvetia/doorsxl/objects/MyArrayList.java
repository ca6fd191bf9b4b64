/*
 * List with a cursor: nextItem returns items in order, throwing once past the end.
 */
package com.lorvetia.doorsxl.objects;

import java.util.ArrayList;

public class MyArrayList extends ArrayList {
	private int currentItemIndex = 0;
	
	public Object nextItem() {
		return get(currentItemIndex++);
	}
}
