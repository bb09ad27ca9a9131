/*
 * Holds one cloud-side photo record as plain string fields with getters and setters, plus a tag
 * list. It also has a static helper that turns a seconds timestamp into a yyyy-MM-dd date in the
 * Asia/Shanghai zone. The class is Serializable, so instances can be written and read with Java
 * serialization.
 */
package com.valnenia.imagehelper.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * @ClassName: CloudPhotoInfo
 * @Description: 云端照片信息
 * 
 */
public class CloudPhotoInfo implements Serializable {
	/**
	 * Kept fixed, so Java serialization treats streams of this class written before field changes
	 * as compatible; fields absent from a stream come back with default values.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Every scalar field is a String that starts as null, including counts and coordinates, so
	 * callers must null-check and parse them.
	 */
	private String imageLatude = null;
	private String imageLotude = null;
	private String imageId = null;
	private String imageUserId = null;
	private String imageTimeLineId = null;
	private String imageName = null;
	private String imageDestUrl = null;
	private String imageLocalUrl = null;
	private String imageStatus = null;
	private String imagePosition = null;
	private String imageTagNum = null;
	private String imageVoiceUrl = null;
	private String timelineDate = null;
	private String timelinePosition = null;
	private String imageDescription = null;
	private String timelineName = null;
	private String imageCreatetime = null;
	/**
	 * Starts as an empty mutable list. setTags replaces the reference itself, so afterwards the
	 * list is the caller's own object and may be null.
	 */
	private List<String> tags = new ArrayList<String>();
	
	public List<String> getTags() {
		return tags;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	public String getImageTagNum() {
		return imageTagNum;
	}

	public void setImageTagNum(String imageTagNum) {
		this.imageTagNum = imageTagNum;
	}

	public String getImageLatude() {
		return imageLatude;
	}

	public void setImageLatude(String imageLatude) {
		this.imageLatude = imageLatude;
	}

	public String getImageLotude() {
		return imageLotude;
	}

	public void setImageLotude(String imageLotude) {
		this.imageLotude = imageLotude;
	}

	public String getTimelineName() {
		return timelineName;
	}

	public void setTimelineName(String timelineName) {
		this.timelineName = timelineName;
	}

	public String getImageTimeLineId() {
		return imageTimeLineId;
	}

	public void setImageTimeLineId(String imageTimeLineId) {
		this.imageTimeLineId = imageTimeLineId;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public String getImageStatus() {
		return imageStatus;
	}

	public void setImageStatus(String imageStatus) {
		this.imageStatus = imageStatus;
	}

	public String getImageCreatetime() {
		return imageCreatetime;
	}

	public void setImageCreatetime(String imageCreatetime) {
		this.imageCreatetime = imageCreatetime;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getTimelinePosition() {
		return timelinePosition;
	}

	public void setTimelinePosition(String timelinePosition) {
		this.timelinePosition = timelinePosition;
	}

	public String getImageUserId() {
		return imageUserId;
	}

	public void setImageUserId(String imageUserId) {
		this.imageUserId = imageUserId;
	}

	public String getImageVoiceUrl() {
		return imageVoiceUrl;
	}

	public void setImageVoiceUrl(String imageVoiceUrl) {
		this.imageVoiceUrl = imageVoiceUrl;
	}

	public String getImagePosition() {
		return imagePosition;
	}

	public void setImagePosition(String imagePosition) {
		this.imagePosition = imagePosition;
	}

	public String getImageDestUrl() {
		return imageDestUrl;
	}

	public void setImageDestUrl(String imageDestUrl) {
		this.imageDestUrl = imageDestUrl;
	}

	public String getTimelineDate() {
		return timelineDate;
	}

	public void setTimelineDate(String timelineDate) {
		this.timelineDate = timelineDate;
	}

	public String getImageLocalUrl() {
		return imageLocalUrl;
	}

	public void setImageLocalUrl(String imageLocalUrl) {
		this.imageLocalUrl = imageLocalUrl;
	}

	public String getImageDescription() {
		return imageDescription;
	}

	public void setImageDescription(String imageDescription) {
		this.imageDescription = imageDescription;
	}

	/**
	 * 格式化时间
	 */
	public static String paserTimeToDate(long createtime) {
		// Sets the user.timezone property and the process-wide default time zone on every call, so
		// every later use of the default zone in the process also becomes Asia/Shanghai.
		System.setProperty("user.timezone", "Asia/Shanghai");
		TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
		TimeZone.setDefault(tz);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		// The argument is seconds since the epoch, and multiplying by 1000 gives the milliseconds
		// Date expects. For example, 86400 gives 1970-01-02, and 0 gives 1970-01-01 because
		// Shanghai is eight hours ahead of UTC.
		return formatter.format(new Date(createtime * 1000));
	}
}
