package com.dalvirex.ui;

/**
 * One row of WinDia.showCommenDialog2: the name shown and the id behind it.
 */
public class DiaItem {

    private String diaName;
    private String diaId;

    public String getDiaName() {
        return diaName;
    }

    public void setDiaName(String diaName) {
        this.diaName = diaName;
    }

    public String getDiaId() {
        return diaId;
    }

    public void setDiaId(String diaId) {
        this.diaId = diaId;
    }
}
