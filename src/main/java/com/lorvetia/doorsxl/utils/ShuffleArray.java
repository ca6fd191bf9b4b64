package com.lorvetia.doorsxl.utils;

import java.util.Random;

public class ShuffleArray {
	/**
	 * Shuffles in place. Each position is swapped with a random position from itself to the end.
	 * An empty array is left as is.
	 */
	public static void shuffleArray(int[] ar)
	{
		int arraySize = ar.length;
	  Random rnd = new Random();
	  rnd.nextInt();
	  for (int i = 0; i < arraySize; i++)
	  {
	    // Get a random index of the array at or past i.
	    int n = rnd.nextInt(arraySize - i);
	    int randomIndex = i + n;
	    swap(ar, i, randomIndex); // Swap the random element.
	  }
	}

	private static void swap(int[] ar, int a, int b)
	{
	  int temp = ar[a];
	  ar[a] = ar[b];
	  ar[b] = temp;
	}
}
