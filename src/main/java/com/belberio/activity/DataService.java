/*
 * Builds a fixed sample list of 20 SubjectItem objects, with ids "0" to "19", names made of a
 * fixed prefix plus the index, and multi-choice always enabled.
 */
package com.belberio.activity;

import com.belberio.bean.SubjectItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataService {
	public static List<SubjectItem> getSubjectItems(){
		List<SubjectItem> list = new ArrayList<SubjectItem>();
		
		Map<String,SubjectItem> items = new HashMap<String,SubjectItem>();
		
		for(int i=0;i<20;i++){
			SubjectItem s = new SubjectItem();
			// Concatenating with "" converts the index to a string id; for example, i = 7 gives
			// "7".
			s.setItemId(""+i);
			s.setItemName("项目名称"+i);
			s.setIsMultiChoice(true);
			list.add(s);
		}
		
		return list;
	}
}
