/*
 * Holds a read-only menu row for the Menu table. Values come only from the six-argument
 * constructor or the mapping library, as there are no setters, and every getter locks on the
 * instance.
 */
package vn.com.quademex.smi_mobile.base;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.EntityInfo;

@Table("Menu")
public class MenuV2Info extends EntityInfo {

	private static final long serialVersionUID = -6729566691228488975L;

	@Column
	private int MenuId;

	@Column
	private String MenuName;
	
	@Column
	private String MenuIntent;

	@Column
	private String MenuCode;

	@Column
	private String MenudDawable;

	@Column
	private int MenuOrder;

	public MenuV2Info() {
	}

	/**
	 * The parameters put menuCode before menuIntent, unlike the field order. Swapping these two
	 * strings at a call site still compiles but stores the action in the code field.
	 */
	public MenuV2Info(int menuId, String menuName, String menuCode, String menuIntent, String menuDrawable, int menuOrder) {
		MenuId = menuId;
		MenuName = menuName;
		MenuIntent = menuIntent;
		MenudDawable = menuDrawable;
		MenuOrder = menuOrder;
		MenuCode = menuCode;
	}

	public final synchronized int getMenuId() {
		return MenuId;
	}

	public final synchronized String getMenuName() {
		return MenuName;
	}

	public final synchronized String getMenuCode() {
		return MenuCode;
	}
	
	public final synchronized String getMenuIntent() {
		return MenuIntent;
	}
	
	public final synchronized String getMenudDawable() {
		return MenudDawable;
	}

	public final synchronized int getMenuOrder() {
		return MenuOrder;
	}

}
