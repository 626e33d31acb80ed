/*
 * Sorts KeyPair values in place by quicksort, with the middle element as pivot; the two scans are
 * reversed from the ascending form.
 */
package com.elnotec.skypoll;

import java.util.ArrayList;
import java.util.Collections;

// sorts the KeyPairs by value, largest first
public class QuickSort {
	ArrayList<KeyPair> values;

	public void sort(ArrayList<KeyPair> values) {
		this.values = values;
		if (values.size() > 1)
			quicksort(0, values.size() - 1);
	}

	private void quicksort(int low, int high) {
		int i = low, j = high;
		int pivot = values.get(low + (high - low) / 2).value;
		// Values equal to the pivot get swapped, so ties end in no fixed order.
		while (i <= j) {
			while (values.get(i).value > pivot)
				i++;
			while (values.get(j).value < pivot)
				j--;
			if (i <= j) {
				Collections.swap(values, i, j);
				i++;
				j--;
			}
		}
		if (low < j)
			quicksort(low, j);
		if (i < high)
			quicksort(i, high);
	}
}
