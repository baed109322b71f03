/*
 * Lists every stored menu entry, read from the Menu table of the per-user data file.
 */
package vn.com.quademex.smi_mobile.data;

import java.util.List;

import vn.com.quademex.smi_mobile.base.MenuV2Info;

public class MenuController extends DataContext {


    public List<MenuV2Info> listMenu() {
        return select(MenuV2Info.class, "select * from Menu");
    }
}
