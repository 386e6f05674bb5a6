/*
 * Sorts a copy of a list by a chain of getters that are looked up by name through reflection at
 * every comparison.
 */
package cmed.globals.tools.miscellaneous;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Sorting helpers.
 */
public class SortingMethods {

	/**
	 * Sorts stably and ascending by the values of public no-argument getters, given as names
	 * joined by "|" (for example "getServiceStopTime|getCreationTime"); the first getter is the
	 * primary key. Values are compared as Comparable when they are, otherwise by toString(); null
	 * values sort first.
	 *
	 * @return a new sorted list
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static <T> ArrayList<T> mergeSort(ArrayList<T> objList, String strGetterNames) {
		// The always-equal start lets each getter be added with thenComparing, so a later getter
		// only decides ties left by the earlier ones.
		Comparator<T> objComparator = (a, b) -> 0;
		for (String strGetter : strGetterNames.split("\\|")) {
			Comparator<Object> objValueComparator = Comparator.nullsFirst((x, y) -> (x instanceof Comparable && x.getClass().isInstance(y))
					? ((Comparable) x).compareTo(y) : x.toString().compareTo(y.toString()));
			objComparator = objComparator.thenComparing(o -> invoke(o, strGetter.trim()), objValueComparator);
		}
		ArrayList<T> objSorted = new ArrayList<T>(objList);
		objSorted.sort(objComparator); // List.sort is a stable merge sort
		return objSorted;
	}

	private static Object invoke(Object objTarget, String strGetter) {
		try {
			// Only public methods, including inherited ones, are found by getMethod; any lookup or
			// call failure becomes an IllegalArgumentException that aborts the sort.
			return objTarget.getClass().getMethod(strGetter).invoke(objTarget);
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot call " + strGetter + " on " + objTarget.getClass().getName(), e);
		}
	}
}
