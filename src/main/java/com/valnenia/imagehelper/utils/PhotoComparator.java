/*
 * Sorts photos newest first, since it compares the second photo's creation date with the first's.
 */
package com.valnenia.imagehelper.utils;

import com.valnenia.imagehelper.model.PhotoInfo;

import java.util.Comparator;

public class PhotoComparator implements Comparator<PhotoInfo> {

	@Override
	public int compare(PhotoInfo o1, PhotoInfo o2) {
		 return o2.getImageCreateDate().compareTo(o1.getImageCreateDate());
	}

}
