package com.evrilia.aldemex.bean.menu;

import com.evrilia.aldemex.util.parseutils.Base;

/**
 * One side-menu entry of the login reply (AppLeftMenu): Type "N" is a native screen named by Id,
 * "H" an H5 page at Action.
 */
public class SideMenuData extends Base {

    private String Type;
    private String Id;
    private String Action;
    private String Icon;
    private String Name;

    public String getType() {
        return Type;
    }

    public String getId() {
        return Id;
    }

    public String getAction() {
        return Action;
    }

    public String getIcon() {
        return Icon;
    }

    public String getName() {
        return Name;
    }
}
