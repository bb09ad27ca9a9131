/*
 * Round-trips one PhotoInfo through the shared PhotoDatabase: it is stored with only a like set
 * and read back by its id, then stored again with tags and a name and read back through the full
 * list.
 */
package com.valnenia.imagehelper.db;

import static org.junit.Assert.assertEquals;

import com.valnenia.imagehelper.TestHost;
import com.valnenia.imagehelper.model.PhotoInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** What the app stores of a photo (its labels, likes, names) and reads back at the next scan. */
@RunWith(RobolectricTestRunner.class)
public class PhotoDatabaseTest {

	@Before
	public void setUp() {
		TestHost.setUp();
	}

	@Test
	public void photoStoredWithoutLabelsReadsBackNoneAndKeepsEveryLaterChange() {
		PhotoDatabase db = PhotoDatabase.getInstance();
		PhotoInfo photo = new PhotoInfo("7", "39.9", "116.38", 1700000000L, "/sdcard/DCIM/a.jpg", "DCIM", -1);
		photo.setImageLike(1);
		db.updatePhoto(photo);
		PhotoInfo read = db.getPhotoDataInfo("7");
		assertEquals(Collections.emptyList(), read.getImageTags());
		assertEquals(1, read.getImageLike());
		assertEquals(photo.getImageCreateDate(), read.getImageCreateDate());
		assertEquals("/sdcard/DCIM/a.jpg", read.getImagePath());

		photo.setImageTags(Arrays.asList("猫", "狗"));
		photo.setImageName("旅行");
		db.updatePhoto(photo);
		// The second update must replace the first row, not add one: the list still holds one
		// photo, and the like from the first store is kept.
		assertEquals(1, db.getAllPhotoDataInfo().size());
		read = db.getAllPhotoDataInfo().get(0);
		assertEquals(Arrays.asList("猫", "狗"), read.getImageTags());
		assertEquals("旅行", read.getImageName());
		assertEquals(1, read.getImageLike());
	}
}
