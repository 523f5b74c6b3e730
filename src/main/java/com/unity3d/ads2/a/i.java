package com.unity3d.ads2.a;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class i {

	/**
	 * A null or empty map gives an empty array; otherwise it puts one [key, value] array per value.
	 */
	public static JSONArray a (Map<String, List<String>> initMap) {
		JSONArray array = new JSONArray();
		if (initMap != null && initMap.size() > 0) {
			for (String key : initMap.keySet()) {
				JSONArray innerArray = null;
				for (String val : initMap.get(key)) {
					innerArray  = new JSONArray();
					innerArray.put(key);
					innerArray.put(val);
					array.put(innerArray);
				}
			}
		}
		return array;
	}

}
