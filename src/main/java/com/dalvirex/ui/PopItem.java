package com.dalvirex.ui;

/**
 * One choice of a PopMenu: its name and the ids it stands for ("" = none).
 */
public class PopItem {

    public String name = "";
    public String Id = "";
    public String highId = "";
    public String lowId = "";
}
