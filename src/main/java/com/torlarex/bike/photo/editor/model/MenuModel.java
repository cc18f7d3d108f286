/*
 * Holds one row of the editor's bottom menu; Constant.getEditBottomMenuList builds three of them.
 */
package com.torlarex.bike.photo.editor.model;

/**
 * One row of a menu: its name, its icon's drawable id and whether it is selected.
 */
public class MenuModel {
    private String menuName;
    private int menuIcon;
    /**
     * Starts false; only setSelected changes it.
     */
    private boolean selected;

    public MenuModel(String menuName, int menuIcon) {
        this.menuName = menuName;
        this.menuIcon = menuIcon;
    }

    public String getMenuName() {
        return menuName;
    }

    public int getMenuIcon() {
        return menuIcon;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
