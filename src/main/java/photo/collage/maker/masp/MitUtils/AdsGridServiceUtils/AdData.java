/*
 * Holds one promoted app's display name, package name and icon URL. The ads parser fills these
 * objects and the grid adapter reads them.
 */
package photo.collage.maker.masp.MitUtils.AdsGridServiceUtils;

import java.util.ArrayList;

public class AdData {
	/**
	 * This static list is shared across the process, and setAds replaces the reference rather than
	 * filling the current list.
	 */
	public  static  ArrayList<AdData> ads = new ArrayList<AdData>();
	/**
	 * Fields start as empty strings, so a getter returns null only if its setter was given null.
	 */
	String name = "";
	String packageName = "";
	String icon = "";


 public static ArrayList<AdData> getAds() {
	return ads;
}


public static void setAds(ArrayList<AdData> ads) {
	AdData.ads = ads;
}


public String getIcon() {
		return icon;
	}


	public String getName() {
		return name;
	}


	public String getPackageName() {
		return packageName;
	}


	public void setIcon(String icon) {
		this.icon = icon;
	}


	public void setName(String name) {
		this.name = name;
	}


	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

}
