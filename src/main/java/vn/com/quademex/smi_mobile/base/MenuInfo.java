/*
 * Defines menu entries and builds five fixed menu lists at class load, one per module. Each entry
 * is an id, an intent action code, a display label and a drawable icon. Callers pick one of the
 * static lists and read each entry's code, label and icon. Unlike the other mapped classes here,
 * this one has no @Table annotation.
 */
package vn.com.quademex.smi_mobile.base;

import java.util.ArrayList;
import java.util.List;

import vn.com.quademex.smi_mobile.R;
import vn.com.quademex.smi_mobile.core.Intents;
import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.entities.EntityInfo;

public class MenuInfo extends EntityInfo {

	private static final long serialVersionUID = -3724436021250219573L;

	/**
	 * Each list is a mutable ArrayList. final only stops reassignment, so any caller that adds or
	 * removes entries changes the menu for every later reader. Each list must stay declared above
	 * its static block, since Java rejects use of a static field in an initialiser placed before
	 * its declaration.
	 */
	public static final List<MenuInfo> MODULE_PSLD = new ArrayList<MenuInfo>();
	static {
		MODULE_PSLD.add(new MenuInfo(1, Intents.ATTENDANT, "Chấm công", R.drawable.ic_attendant));
		// Some entries use a literal action string instead of an Intents constant, so a changed
		// action name must also be changed in these literals.
		MODULE_PSLD.add(new MenuInfo(2, "smi_mobile.intent.action.COACHING", "Coaching", R.drawable.ic_attendant));
		MODULE_PSLD.add(new MenuInfo(3, Intents.CALLGUIDE, "Video Demo Bán Hàng", R.drawable.ic_attendant));
	}

	public static final List<MenuInfo> MODULE_SR = new ArrayList<MenuInfo>();
	static {
		MODULE_SR.add(new MenuInfo(1, Intents.ATTENDANT, "Chấm công", R.drawable.ic_attendant));
		MODULE_SR.add(new MenuInfo(2, Intents.CALLGUIDE, "Video Demo Bán Hàng", R.drawable.ic_attendant));
	}

	public static final List<MenuInfo> MODULE_PS = new ArrayList<MenuInfo>();
	static {
		MODULE_PS.add(new MenuInfo(1, Intents.ATTENDANT, "Chấm công", R.drawable.ic_attendant));
		MODULE_PS.add(new MenuInfo(2, Intents.MARKETPRICE_EDITORV2, "Sản phẩm", R.drawable.ic_attendant));
		MODULE_PS.add(new MenuInfo(3, Intents.SELLOUT, "Bán hàng", R.drawable.ic_attendant));
		MODULE_PS.add(new MenuInfo(4, Intents.CALLGUIDE, "Video Demo Bán Hàng", R.drawable.ic_attendant));
		MODULE_PS.add(new MenuInfo(5, "smi_mobile.intent.action.FIELD_COACHING", "Xác nhận Field Coaching",
				R.drawable.ic_attendant));
		// Ids within a list need not be consecutive: this entry uses 99, and MODULE_RS jumps from
		// 1 to 5.
		MODULE_PS.add(new MenuInfo(99, "smi_mobile.intent.action.SHELFSHARE_MAIN", "Báo cáo ShelfShare",
				R.drawable.ic_attendant));
	}

	public static final List<MenuInfo> MODULE_OTHER = new ArrayList<MenuInfo>();
	static {
		MODULE_OTHER.add(new MenuInfo(1, Intents.ATTENDANT, "Chấm công", R.drawable.ic_attendant));
		MODULE_OTHER.add(new MenuInfo(2, Intents.MARKETPRICE_EDITORV2, "Sản phẩm", R.drawable.ic_attendant));
		MODULE_OTHER.add(new MenuInfo(3, Intents.SELLOUT, "Bán hàng", R.drawable.ic_attendant));
		MODULE_OTHER.add(new MenuInfo(4, Intents.CALLGUIDE, "Video Demo Bán Hàng", R.drawable.ic_attendant));
	}

	public static final List<MenuInfo> MODULE_RS = new ArrayList<MenuInfo>();
	static {
		MODULE_RS.add(new MenuInfo(1, Intents.ATTENDANT, "Chấm công", R.drawable.ic_attendant));
		MODULE_RS.add(new MenuInfo(5, "smi_mobile.intent.action.SHOP_PROFILE", "Shop Profile", R.drawable.ic_posm));
	}

	public MenuInfo() {
	}

	/**
	 * Leaves Icon null, so callers must check it before unboxing it to an int resource id.
	 */
	public MenuInfo(int Id, String Code, String Name) {
		this.Id = Id;
		this.Code = Code;
		this.Name = Name;
	}

	public MenuInfo(int Id, String Code, String Name, int Icon) {
		this.Id = Id;
		this.Code = Code;
		this.Name = Name;
		this.Icon = Icon;
	}

	public Integer getCategoryId() {
		return this.CategoryId;
	}

	public void setCategoryId(Integer value) {
		this.CategoryId = value;
	}

	@Column
	private Integer CategoryId;

	@Column
	private Integer Id;

	@Column
	private String Code;

	@Column
	private String Name;

	@Column
	private Integer Icon;

	public final Integer getId() {
		return Id;
	}

	public final void setId(Integer id) {
		Id = id;
	}

	public final String getCode() {
		return Code;
	}

	public final void setCode(String code) {
		Code = code;
	}

	public final String getName() {
		return Name;
	}

	public final void setName(String name) {
		Name = name;
	}

	public final Integer getIcon() {
		return Icon;
	}

	public final void setIcon(Integer icon) {
		Icon = icon;
	}

}
