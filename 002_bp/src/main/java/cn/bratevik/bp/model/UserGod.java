/*
 * A UserNo with two boolean flags, sysGod and subGod; its setters are written by hand and its
 * getters come from Lombok.
 */
package cn.bratevik.bp.model;

import lombok.Getter;

public class UserGod extends UserNo {

    @Getter
    private boolean sysGod;

    @Getter
    private boolean subGod;

    public void setSysGod(boolean sysGod) {
        this.sysGod = sysGod;
    }

    public void setSubGod(boolean subGod) {
        this.subGod = subGod;
    }

}
