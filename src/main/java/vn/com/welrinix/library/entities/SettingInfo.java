/*
 * Entity for the SystemSettings table, keyed by the SettingName and SettingType pair, holding a
 * text SettingValue and reusing the reflection conversions of EntityInfo.
 */
package vn.com.welrinix.library.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;

@Table(Name = "SystemSettings")
public class SettingInfo extends EntityInfo {
	private static final long	serialVersionUID	= 5908423767108074475L;
	@Column(IsPrimaryKey = true)
	public String				SettingName;
	@Column(IsPrimaryKey = true)
	public String				SettingType;
	@Column
	public String				SettingValue;
}
