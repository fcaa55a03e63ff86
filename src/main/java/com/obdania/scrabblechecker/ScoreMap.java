/*
 * Gives each letter a to z, in either case, its tile point value and every other character 0. The
 * table is built on the first lookup.
 */
package com.obdania.scrabblechecker;

import java.util.HashMap;

public class ScoreMap {

	private static HashMap<Character, Integer> sMap;

	public static int getScore(char c) {
		if (sMap == null) {
			initMap();
		}

		c = Character.toLowerCase(c);
		// A character outside a to z after lowercasing scores 0, which MainActivity uses to reject
		// it.
		return sMap.containsKey(c) ? sMap.get(c) : 0;
	}

	private static void initMap() {
		sMap = new HashMap<>();
		sMap.put('a', 1);
		sMap.put('b', 3);
		sMap.put('c', 3);
		sMap.put('d', 2);
		sMap.put('e', 1);
		sMap.put('f', 4);
		sMap.put('g', 2);
		sMap.put('h', 4);
		sMap.put('i', 1);
		sMap.put('j', 8);
		sMap.put('k', 5);
		sMap.put('l', 1);
		sMap.put('m', 3);
		sMap.put('n', 1);
		sMap.put('o', 1);
		sMap.put('p', 3);
		sMap.put('q', 10);
		sMap.put('r', 1);
		sMap.put('s', 1);
		sMap.put('t', 1);
		sMap.put('u', 1);
		sMap.put('v', 4);
		sMap.put('w', 4);
		sMap.put('x', 8);
		sMap.put('y', 4);
		sMap.put('z', 10);
	}
}
