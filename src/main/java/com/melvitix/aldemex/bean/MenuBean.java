/*
 * Menu response bean: request, session and rejection metadata, a city and location, a total count
 * and two advert lists. LocList1 entries are plain objects, while LocList5 entries are Parcelable
 * and can be written to a Parcel on their own. Every field is private and reached through a getter
 * and setter pair, and none of the accessors check or transform values.
 */
package com.melvitix.aldemex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Plain class with no Parcelable support; the Parcel imports serve only the nested LocList5Bean.
 */
public class MenuBean {

    /**
     * Field names keep the response's capitalization and leading underscores. Accessors put get or
     * set in front unchanged, so _RejCode pairs with get_RejCode.
     */
    private String ResponseSystemId;
    private String ResponseRejCode;
    private String RequestJnlNo;
    private String _MCSJnlNo;
    private String _ResponseSystemId;
    private String CityName;
    private String LocalProcessFlag;
    /**
     * An int, so it starts at 0 rather than null.
     */
    private int TotalNum;
    private String LoginType;
    private String _RejMsg;
    private String _ChannelId;
    private String _MCHTimestamp;
    private String ResponseRejMsg;
    private String _LocalProcessFlag;
    private String _TransactionId;
    /**
     * Held as an int here, unlike the String _MCHJnlNo in BillsBean, and starts at 0.
     */
    private int _MCHJnlNo;
    private String _Session;
    private String _AuthenticateType;
    /**
     * A boolean, so its accessor is is_EnData rather than get_EnData; it starts false.
     */
    private boolean _EnData;
    private String _RejCode;
    /**
     * Location for the response as a whole, separate from each advert entry's own Location.
     */
    private String Location;
    /**
     * Both lists start null until set, so callers must check before iterating.
     */
    private List<LocList5Bean> LocList5;
    private List<LocList1Bean> LocList1;

    /**
     * Getters return fields as stored, with no defaults or null checks; String fields return null
     * until set.
     */
    public String getResponseSystemId() {
        return ResponseSystemId;
    }

    /**
     * Setters assign without validation, so null and empty values are kept as given.
     */
    public void setResponseSystemId(String ResponseSystemId) {
        this.ResponseSystemId = ResponseSystemId;
    }

    public String get_MCSJnlNo() {
        return _MCSJnlNo;
    }

    public void set_MCSJnlNo(String _MCSJnlNo) {
        this._MCSJnlNo = _MCSJnlNo;
    }

    public String get_LocalProcessFlag() {
        return _LocalProcessFlag;
    }

    public void set_LocalProcessFlag(String _LocalProcessFlag) {
        this._LocalProcessFlag = _LocalProcessFlag;
    }

    public String getResponseRejMsg() {
        return ResponseRejMsg;
    }

    public void setResponseRejMsg(String ResponseRejMsg) {
        this.ResponseRejMsg = ResponseRejMsg;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String CityName) {
        this.CityName = CityName;
    }

    public String get_ChannelId() {
        return _ChannelId;
    }

    public void set_ChannelId(String _ChannelId) {
        this._ChannelId = _ChannelId;
    }

    public String get_AuthenticateType() {
        return _AuthenticateType;
    }

    public void set_AuthenticateType(String _AuthenticateType) {
        this._AuthenticateType = _AuthenticateType;
    }


    /**
     * This boolean getter uses the is_ prefix, so any lookup that builds the name get_EnData will
     * not find it.
     */
    public boolean is_EnData() {
        return _EnData;
    }

    public void set_EnData(boolean _EnData) {
        this._EnData = _EnData;
    }

    public String get_MCHTimestamp() {
        return _MCHTimestamp;
    }

    public void set_MCHTimestamp(String _MCHTimestamp) {
        this._MCHTimestamp = _MCHTimestamp;
    }

    public String get_Session() {
        return _Session;
    }

    public void set_Session(String _Session) {
        this._Session = _Session;
    }

    /**
     * Returns 0 both when never set and when set to 0; the two cases cannot be told apart.
     */
    public int get_MCHJnlNo() {
        return _MCHJnlNo;
    }

    public void set_MCHJnlNo(int _MCHJnlNo) {
        this._MCHJnlNo = _MCHJnlNo;
    }

    public String getLocalProcessFlag() {
        return LocalProcessFlag;
    }

    public void setLocalProcessFlag(String LocalProcessFlag) {
        this.LocalProcessFlag = LocalProcessFlag;
    }

    /**
     * Same zero default as _MCHJnlNo: an unset count and a count of zero both read as 0.
     */
    public int getTotalNum() {
        return TotalNum;
    }

    public void setTotalNum(int TotalNum) {
        this.TotalNum = TotalNum;
    }

    public String getResponseRejCode() {
        return ResponseRejCode;
    }

    public void setResponseRejCode(String ResponseRejCode) {
        this.ResponseRejCode = ResponseRejCode;
    }

    public String getRequestJnlNo() {
        return RequestJnlNo;
    }

    public void setRequestJnlNo(String RequestJnlNo) {
        this.RequestJnlNo = RequestJnlNo;
    }

    public String get_RejMsg() {
        return _RejMsg;
    }

    public void set_RejMsg(String _RejMsg) {
        this._RejMsg = _RejMsg;
    }

    public String get_RejCode() {
        return _RejCode;
    }

    public void set_RejCode(String _RejCode) {
        this._RejCode = _RejCode;
    }

    public String get_ResponseSystemId() {
        return _ResponseSystemId;
    }

    public void set_ResponseSystemId(String _ResponseSystemId) {
        this._ResponseSystemId = _ResponseSystemId;
    }

    public String getLoginType() {
        return LoginType;
    }

    public void setLoginType(String LoginType) {
        this.LoginType = LoginType;
    }

    public String get_TransactionId() {
        return _TransactionId;
    }

    public void set_TransactionId(String _TransactionId) {
        this._TransactionId = _TransactionId;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String Location) {
        this.Location = Location;
    }

    /**
     * Returns the stored list itself, so changes made through the result affect this bean.
     */
    public List<LocList5Bean> getLocList5() {
        return LocList5;
    }

    /**
     * Keeps the caller's list reference rather than copying it; later changes to that list show
     * through getLocList5.
     */
    public void setLocList5(List<LocList5Bean> LocList5) {
        this.LocList5 = LocList5;
    }

    public List<LocList1Bean> getLocList1() {
        return LocList1;
    }

    /**
     * Same as setLocList5: the given list is stored by reference.
     */
    public void setLocList1(List<LocList1Bean> LocList1) {
        this.LocList1 = LocList1;
    }

    /**
     * Same eleven advert fields as LocList5Bean, but with no Parcelable support and only the
     * implicit no-argument constructor.
     */
    public static class LocList1Bean {
        private String Order;
        private String Path;
        private String StartDate;
        private String AdvertUrl;
        private String ClientType;
        private String AppId;
        private String RouterType;
        private String StopDate;
        private String AdvertTheme;
        private String CityName;
        private String Location;

        /**
         * Each accessor in this class reads or writes one field directly, with no conversion of
         * the string values.
         */
        public String getOrder() {
            return Order;
        }

        public void setOrder(String Order) {
            this.Order = Order;
        }

        public String getPath() {
            return Path;
        }

        public void setPath(String Path) {
            this.Path = Path;
        }

        /**
         * StartDate and StopDate stay strings; nothing here parses them or checks that one comes
         * before the other.
         */
        public String getStartDate() {
            return StartDate;
        }

        public void setStartDate(String StartDate) {
            this.StartDate = StartDate;
        }

        public String getAdvertUrl() {
            return AdvertUrl;
        }

        public void setAdvertUrl(String AdvertUrl) {
            this.AdvertUrl = AdvertUrl;
        }

        public String getClientType() {
            return ClientType;
        }

        public void setClientType(String ClientType) {
            this.ClientType = ClientType;
        }

        public String getAppId() {
            return AppId;
        }

        public void setAppId(String AppId) {
            this.AppId = AppId;
        }

        public String getRouterType() {
            return RouterType;
        }

        public void setRouterType(String RouterType) {
            this.RouterType = RouterType;
        }

        public String getStopDate() {
            return StopDate;
        }

        public void setStopDate(String StopDate) {
            this.StopDate = StopDate;
        }

        public String getAdvertTheme() {
            return AdvertTheme;
        }

        public void setAdvertTheme(String AdvertTheme) {
            this.AdvertTheme = AdvertTheme;
        }

        public String getCityName() {
            return CityName;
        }

        public void setCityName(String CityName) {
            this.CityName = CityName;
        }

        public String getLocation() {
            return Location;
        }

        public void setLocation(String Location) {
            this.Location = Location;
        }
    }

    /**
     * Parcelable counterpart of LocList1Bean, with the same fields, so a single entry or a list of
     * them can go into an Intent or Bundle.
     */
    public static class LocList5Bean implements Parcelable {

        private String Order;
        private String Path;
        private String StartDate;
        private String AdvertUrl;
        private String ClientType;
        private String AppId;
        private String RouterType;
        private String StopDate;
        private String AdvertTheme;
        private String CityName;
        private String Location;

        /**
         * These accessors mirror LocList1Bean one for one. writeToParcel and the Parcel
         * constructor below must list the fields in the same order.
         */
        public String getOrder() {
            return Order;
        }

        public void setOrder(String Order) {
            this.Order = Order;
        }

        public String getPath() {
            return Path;
        }

        public void setPath(String Path) {
            this.Path = Path;
        }

        public String getStartDate() {
            return StartDate;
        }

        public void setStartDate(String StartDate) {
            this.StartDate = StartDate;
        }

        public String getAdvertUrl() {
            return AdvertUrl;
        }

        public void setAdvertUrl(String AdvertUrl) {
            this.AdvertUrl = AdvertUrl;
        }

        public String getClientType() {
            return ClientType;
        }

        public void setClientType(String ClientType) {
            this.ClientType = ClientType;
        }

        public String getAppId() {
            return AppId;
        }

        public void setAppId(String AppId) {
            this.AppId = AppId;
        }

        public String getRouterType() {
            return RouterType;
        }

        public void setRouterType(String RouterType) {
            this.RouterType = RouterType;
        }

        public String getStopDate() {
            return StopDate;
        }

        public void setStopDate(String StopDate) {
            this.StopDate = StopDate;
        }

        public String getAdvertTheme() {
            return AdvertTheme;
        }

        public void setAdvertTheme(String AdvertTheme) {
            this.AdvertTheme = AdvertTheme;
        }

        public String getCityName() {
            return CityName;
        }

        public void setCityName(String CityName) {
            this.CityName = CityName;
        }

        public String getLocation() {
            return Location;
        }

        public void setLocation(String Location) {
            this.Location = Location;
        }

        /**
         * Returns 0 because no field holds a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes eleven strings, from Order to Location. writeString accepts null, so unset fields
         * round-trip as null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.Order);
            dest.writeString(this.Path);
            dest.writeString(this.StartDate);
            dest.writeString(this.AdvertUrl);
            dest.writeString(this.ClientType);
            dest.writeString(this.AppId);
            dest.writeString(this.RouterType);
            dest.writeString(this.StopDate);
            dest.writeString(this.AdvertTheme);
            dest.writeString(this.CityName);
            dest.writeString(this.Location);
        }

        /**
         * Keeps default construction available, because declaring the Parcel constructor removes
         * the implicit one.
         */
        public LocList5Bean() {
        }

        /**
         * Reads in exactly the order writeToParcel wrote. Swapping two lines, say Path and
         * StartDate, would put each value in the other's field without any error, because all the
         * fields are strings.
         */
        protected LocList5Bean(Parcel in) {
            this.Order = in.readString();
            this.Path = in.readString();
            this.StartDate = in.readString();
            this.AdvertUrl = in.readString();
            this.ClientType = in.readString();
            this.AppId = in.readString();
            this.RouterType = in.readString();
            this.StopDate = in.readString();
            this.AdvertTheme = in.readString();
            this.CityName = in.readString();
            this.Location = in.readString();
        }

        /**
         * Android looks up this public static field by the name CREATOR when unparceling, so the
         * field must keep that name.
         */
        public static final Parcelable.Creator<LocList5Bean> CREATOR = new Parcelable.Creator<LocList5Bean>() {
            // Delegates to the Parcel constructor, which reads the eleven strings in order.
            @Override
            public LocList5Bean createFromParcel(Parcel source) {
                return new LocList5Bean(source);
            }

            // Returns an array of nulls of the requested size; for example, size 3 gives [null,
            // null, null].
            @Override
            public LocList5Bean[] newArray(int size) {
                return new LocList5Bean[size];
            }
        };
    }
}
