/*
 * One answer row in the SurveyResultItems table, with four mapped columns behind synchronized
 * accessors. SurveyResultInfo.putItem sets RId to the owning result's get_id(), sets QId and AId
 * to the question and answer ids and Value to the answer text, and then saves the item through the
 * survey controller.
 */
package vn.com.quademex.smi_mobile.surveys.data;

import vn.com.welrinix.library.entities.EntityInfo;

@vn.com.welrinix.library.data.mapping.Table("SurveyResultItems")
public class SurveyResultItemInfo extends EntityInfo {

	private static final long serialVersionUID = -7334840674928915559L;

	public final synchronized long getRId() {
		return RId;
	}

	public final synchronized void setRId(long rId) {
		RId = rId;
	}

	public final synchronized long getQId() {
		return QId;
	}

	public final synchronized void setQId(long qId) {
		QId = qId;
	}

	public final synchronized long getAId() {
		return AId;
	}

	public final synchronized void setAId(long aId) {
		AId = aId;
	}

	public final synchronized String getValue() {
		return Value;
	}

	public final synchronized void setValue(String value) {
		Value = value;
	}

	@vn.com.welrinix.library.data.mapping.Column
	private long RId;

	@vn.com.welrinix.library.data.mapping.Column
	private long QId;

	@vn.com.welrinix.library.data.mapping.Column
	private long AId;

	@vn.com.welrinix.library.data.mapping.Column
	private String Value;
}
