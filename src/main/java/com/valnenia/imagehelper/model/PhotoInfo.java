/*
 * Holds one photo's metadata together with UI-only state: its grid section and section size,
 * selection and rotation flags, and whether it still exists locally. Two constructors fill it. One
 * takes an id, coordinates, a seconds timestamp and paths, and derives the display date itself.
 * The other takes a full set of values, parses the timestamp from a string and splits a joined tag
 * string. Tags live in one mutable list, which setImageTags appends to and getFormatImageTags
 * deduplicates and joins. Dates are formatted as yyyy-MM-dd in Asia/Shanghai.
 */
package com.valnenia.imagehelper.model;

import android.util.Log;

import com.valnenia.imagehelper.utils.Utils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * @ClassName: PhotoInfo
 * @Description: 照片信息
 * 
 */
public class PhotoInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String imageId;
	private String imageToken;	// 图片的上传token
	private String imageName;	// 图片名称
	private String imageDesc ; 	// 图片描述
	private String imageVoice;	// 图片配音url
	private String imageLatude ;	// 图片纬度
	private String imageLotude ;	// 图片经度
	private String imagePosition ;	// 图片位置
	private long imageCreateTime;	// 图片创建时间
	private String imageCreateDate;		// 图片创建日期
	private String imageThumbnailsPath;	// 图片缩略图的路径
	private String imagePath;	// 图片路径
	private String imageFolderName;	// 图片所在的文件夹名称
	private int imageStatus;		// 图片状态
	private List<String> imageTags = new ArrayList<String>();	// 图片标签
	private int imageLike = 0;	// 图片喜欢的次数
	private int imageBackUp;	// 图片备份次数
	/**
	 * Stays -1 unless the first constructor or setSection assigns a section; the second
	 * constructor leaves it at -1.
	 */
	private int section = -1;	// 当前图标在gridview里所属的section
	private int sectionNum = 0;	// 当前分组有多少图片
	private boolean isSelected;	// 是HomeFragment里列表View图片是否被选中的标志
	private boolean isRotate;	// 是ImageShowActivity里控制图片进行旋转的标志
	private boolean isLocalExist = false;	// 标志该图片在本地是否还存在

	public PhotoInfo(String imageId,String imageLatude,String imageLotude,
			long imageCreateTime,String imagePath,String imageFolderName,int section) {
		this.imageId = imageId;
		this.imageLatude = imageLatude;
		this.imageLotude = imageLotude;
		this.imageCreateTime = imageCreateTime;
		// The date is derived from the same seconds value, so imageCreateTime and imageCreateDate
		// agree; for example, 86400 gives 1970-01-02. Fields this constructor does not take keep
		// their defaults, such as an empty tag list and status 0.
		this.imageCreateDate = paserTimeToDate(imageCreateTime);
		this.imagePath = imagePath;
		this.imageFolderName = imageFolderName;
		this.section = section;
	}
	
	public PhotoInfo(String imageId, String imageToken, String imageName,
			String imageDesc, String imageVoice, String imageLatude,
			String imageLotude, String imagePosition, String imageCreateTime,
			String imageCreateDate, int imageStatus, String imageTags,String imageThumbnailsPath, 
			String imagePath,int imageLike,int imageBackUp) {
		this.imageId = imageId;
		this.imageToken = imageToken;
		this.imageName = imageName;
		this.imageDesc = imageDesc;
		this.imageVoice = imageVoice;
		this.imageLatude = imageLatude;
		this.imageLotude = imageLotude;
		this.imagePosition = imagePosition;
		// Long.parseLong throws NumberFormatException on null, empty or non-numeric input. The
		// passed imageCreateDate is stored as given and is not derived from this value, so the two
		// can disagree.
		this.imageCreateTime = Long.parseLong(imageCreateTime);
		this.imageCreateDate = imageCreateDate;
		this.imageStatus = imageStatus;
		this.imageThumbnailsPath = imageThumbnailsPath;
		this.imagePath = imagePath;
		this.imageLike = imageLike;
		this.imageBackUp = imageBackUp;
		// Logs the raw joined tag string under the tag TAG before it is split.
		Log.d("TAG", "imageTags : " + imageTags);
		// Tags arrive joined by "###", as in "a###b" giving [a, b]; an empty string yields no tag
		// and null throws.
		String tag[] = imageTags.isEmpty() ? new String[0] : imageTags.split("###");
		// 可变列表，setImageTags 会继续追加
		this.imageTags = new ArrayList<String>(Arrays.asList(tag));
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getImageToken() {
		return imageToken;
	}

	public void setImageToken(String imageToken) {
		this.imageToken = imageToken;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public String getImageDesc() {
		return imageDesc;
	}

	public void setImageDesc(String imageDesc) {
		this.imageDesc = imageDesc;
	}

	public String getImageVoice() {
		return imageVoice;
	}

	public void setImageVoice(String imageVoice) {
		this.imageVoice = imageVoice;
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

	public String getImagePosition() {
		return imagePosition;
	}

	public void setImagePosition(String imagePosition) {
		this.imagePosition = imagePosition;
	}

	public long getImageCreateTime() {
		return imageCreateTime;
	}

	public void setImageCreateTime(long imageCreateTime) {
		this.imageCreateTime = imageCreateTime;
	}

	public String getImageCreateDate() {
		return imageCreateDate;
	}

	public void setImageCreateDate(String imageCreateDate) {
		this.imageCreateDate = imageCreateDate;
	}

	public int getImageStatus() {
		return imageStatus;
	}

	public void setImageStatus(int imageStatus) {
		this.imageStatus = imageStatus;
	}
	
	/**
	 * Returns the live list, so changes made by the caller alter this photo's tags.
	 */
	public List<String> getImageTags() {
		return imageTags;
	}
	
	/**
	 * 按照指定字符来格式化标签
	 * @param splite
	 * @return
	 */
	public String getFormatImageTags(String splite) {
		StringBuilder stringBuilder = new StringBuilder();
		// Replaces the field with the list Utils.removeDuplicateWithOrder returns, so reading the
		// formatted tags also changes the stored list.
		imageTags = Utils.removeDuplicateWithOrder(imageTags);
		for (int i = 0; i < imageTags.size(); i++) {
			stringBuilder.append(imageTags.get(i));
			// The separator goes only between items: tags [a, b] with ", " give "a, b", a single
			// tag gives just that tag, and no tags give an empty string.
			if(i != imageTags.size() - 1) {
				stringBuilder.append(splite);
			}
		}
		return stringBuilder.toString();
	}

	public int getImageLike() {
		return imageLike;
	}

	public void setImageLike(int imageLike) {
		this.imageLike = imageLike;
	}

	public int getImageBackUp() {
		return imageBackUp;
	}

	public void setImageBackUp(int imageBackUp) {
		this.imageBackUp = imageBackUp;
	}

	public void setImageTags(List<String> imageTags) {
		// Appends each element to the current list without clearing it, so calling this twice with
		// [a] leaves [a, a]. A null argument throws NullPointerException.
		for (String tag : imageTags) {
			this.imageTags.add(tag);
		}
	}
	
	public String getImageThumbnailsPath() {
		return imageThumbnailsPath;
	}

	public void setImageThumbnailsPath(String imageThumbnailsPath) {
		this.imageThumbnailsPath = imageThumbnailsPath;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getImageFolderName() {
		return imageFolderName;
	}

	public void setImageFolderName(String imageFolderName) {
		this.imageFolderName = imageFolderName;
	}
	
	public int getSection() {
		return section;
	}

	public void setSection(int section) {
		this.section = section;
	}

	public int getSectionNum() {
		return sectionNum;
	}

	public void setSectionNum(int sectionNum) {
		this.sectionNum = sectionNum;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public boolean isRotate() {
		return isRotate;
	}

	public void setRotate(boolean isRotate) {
		this.isRotate = isRotate;
	}
	
	public boolean isLocalExist() {
		return isLocalExist;
	}

	public void setLocalExist(boolean isLocalExist) {
		this.isLocalExist = isLocalExist;
	}

	/**
	 * 格式化时间
	 */
	public static String paserTimeToDate(long createtime) {
		// Sets the zone on this formatter only, so the process default time zone is left
		// unchanged. The input is seconds and is multiplied by 1000 for Date.
		TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		formatter.setTimeZone(tz);
		return formatter.format(new Date(createtime * 1000));
	}
	
}
