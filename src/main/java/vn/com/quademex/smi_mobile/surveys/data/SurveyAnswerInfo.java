/*
 * Maps one answer option of a survey question to a row of the SurveyAnswers table. QId holds the
 * Id of the owning SurveyQuestionInfo. SurveyController.fullySurvey loads answers with QId equal
 * to each question's Id, ordered by SortOrder, and attaches them to that question. SortOrder,
 * Status and Required use boxed types, so each can be null, while Id and QId are primitives and
 * default to 0.
 */
package vn.com.quademex.smi_mobile.surveys.data;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.EntityInfo;

@Table("SurveyAnswers")
public class SurveyAnswerInfo extends EntityInfo {
	private static final long serialVersionUID = -7284687137948928765L;

	@Column
	private long Id;

	/**
	 * Foreign key to SurveyQuestionInfo.Id. fullySurvey groups answers under questions by this
	 * value alone.
	 */
	@Column
	private long QId;

	@Column
	private String Type;

	@Column
	private String Code;

	@Column
	private String Answer;

	@Column
	private String Value;

	/**
	 * fullySurvey sorts on this column. A null value can therefore come back from getSortOrder,
	 * and callers unboxing it to int would throw.
	 */
	@Column
	private Integer SortOrder;

	@Column
	private Integer Status;

	/**
	 * Boolean rather than boolean, so "not set" (null) is distinct from false.
	 */
	@Column
	private Boolean Required;

	public synchronized final String getType() {
		return Type;
	}

	public synchronized final void setType(String type) {
		Type = type;
	}

	public synchronized final long getId() {
		return Id;
	}

	public synchronized final void setId(long id) {
		Id = id;
	}

	public synchronized final long getQId() {
		return QId;
	}

	public synchronized final void setQId(long qId) {
		QId = qId;
	}

	public synchronized final String getCode() {
		return Code;
	}

	public synchronized final void setCode(String code) {
		Code = code;
	}

	public synchronized final String getAnswer() {
		return Answer;
	}

	public synchronized final void setAnswer(String answer) {
		Answer = answer;
	}

	public synchronized final String getValue() {
		return Value;
	}

	public synchronized final void setValue(String value) {
		Value = value;
	}

	public synchronized final Integer getSortOrder() {
		return SortOrder;
	}

	public synchronized final void setSortOrder(Integer sortOrder) {
		SortOrder = sortOrder;
	}

	public synchronized final Integer getStatus() {
		return Status;
	}

	public synchronized final void setStatus(Integer status) {
		Status = status;
	}

	public synchronized final Boolean getRequired() {
		return Required;
	}

	public synchronized final void setRequired(Boolean required) {
		Required = required;
	}
}
