/*
 * Holds one advertisement entry as plain text fields: content, image, name, target URL, location
 * and order. Each is read and written through a getter and setter pair with no checks or
 * conversion.
 */
package com.evrilia.aldemex.bean.ad;

import com.evrilia.aldemex.util.parseutils.Base;

public class ADBean extends Base {

    private String AdvertContent;
    private String AdvertImage;
    private String AdvertName;
    private String AdvertUrl;
    private String Location;
    /**
     * Order is kept as text, not a number. Sorting by it as a String puts "10" before "9", so a
     * caller wanting numeric order has to parse it first.
     */
    private String Order;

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
