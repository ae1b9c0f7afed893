/*
 * Advert record bean holding a sort order, jump URL, location, name, content and image, all as
 * strings. Extending Base lets callers also read any of these by property name.
 */
package com.melvitix.aldemex.bean;

/**
 * Base.get maps a name such as "advertImage" to getAdvertImage(), so each getter here also serves
 * as a key for that name-based lookup.
 */
public class ADBean  extends Base{
	private String Order;      //排序序列
	private String AdvertUrl; //跳转URL
	private String Location;
	private String AdvertName;
	private String AdvertContent;
	private String AdvertImage;
	
	public String getOrder() {
		return Order;
	}

	public void setOrder(String order) {
		Order = order;
	}

	public String getAdvertUrl() {
		return AdvertUrl;
	}

	public void setAdvertUrl(String advertUrl) {
		AdvertUrl = advertUrl;
	}

	

	public String getLocation() {
		return Location;
	}

	public void setLocation(String location) {
		Location = location;
	}

	public String getAdvertName() {
		return AdvertName;
	}

	public void setAdvertName(String advertName) {
		AdvertName = advertName;
	}

	public String getAdvertContent() {
		return AdvertContent;
	}

	public void setAdvertContent(String advertContent) {
		AdvertContent = advertContent;
	}

	public String getAdvertImage() {
		return AdvertImage;
	}

	public void setAdvertImage(String advertImage) {
		AdvertImage = advertImage;
	}
	
}
