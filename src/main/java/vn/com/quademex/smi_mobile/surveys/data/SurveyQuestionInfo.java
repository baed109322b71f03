/*
 * Maps one question of a survey to a row of the SurveyQuestions table. SId holds the Id of the
 * owning SurveyInfo. SurveyController.fullySurvey selects questions by SId, ordered by SortOrder,
 * then loads each question's answers by its Id into the non-column Answers list. The Group field
 * is stored under the column name GroupName. ParentId is a nullable Long, while Id and SId are
 * primitives that default to 0.
 */
package vn.com.quademex.smi_mobile.surveys.data;

import java.util.List;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.EntityInfo;

@Table("SurveyQuestions")
public class SurveyQuestionInfo extends EntityInfo {
	private static final long serialVersionUID = -4592664558840773609L;

	/**
	 * SurveyAnswers.QId refers to this value, and fullySurvey uses it to fetch the answers for
	 * this question.
	 */
	@Column
	private long Id;

	@Column
	private Long ParentId;

	/**
	 * Foreign key to SurveyInfo.Id. fullySurvey gathers a survey's questions by this value.
	 */
	@Column
	private long SId;

	@Column
	private String Type;

	@Column
	private String Code;

	/**
	 * The explicit Name stores this field in the GroupName column, so SQL written against the
	 * table must use GroupName, not Group.
	 */
	@Column(Name = "GroupName")
	private String Group;

	@Column
	private String Question;

	@Column
	private String Help;

	/**
	 * fullySurvey orders questions by this column. Because it is boxed, getSortOrder can return
	 * null.
	 */
	@Column
	private Integer SortOrder;

	@Column
	private int Status;

	@Column
	private Boolean Required;

	private List<SurveyAnswerInfo> Answers;

	public synchronized final List<SurveyAnswerInfo> getAnswers() {
		return Answers;
	}

	public synchronized final void setAnswers(List<SurveyAnswerInfo> answers) {
		Answers = answers;
	}

	public synchronized final long getId() {
		return Id;
	}

	public synchronized final void setId(long id) {
		Id = id;
	}

	public synchronized final Long getParentId() {
		return ParentId;
	}

	public synchronized final void setParentId(Long parentId) {
		ParentId = parentId;
	}

	public synchronized final long getSId() {
		return SId;
	}

	public synchronized final void setSId(long sId) {
		SId = sId;
	}

	public synchronized final String getType() {
		return Type;
	}

	public synchronized final void setType(String type) {
		Type = type;
	}

	public synchronized final String getCode() {
		return Code;
	}

	public synchronized final void setCode(String code) {
		Code = code;
	}

	public synchronized final String getGroup() {
		return Group;
	}

	public synchronized final void setGroup(String group) {
		Group = group;
	}

	public synchronized final String getQuestion() {
		return Question;
	}

	public synchronized final void setQuestion(String question) {
		Question = question;
	}

	public synchronized final String getHelp() {
		return Help;
	}

	public synchronized final void setHelp(String help) {
		Help = help;
	}

	public synchronized final Integer getSortOrder() {
		return SortOrder;
	}

	public synchronized final void setSortOrder(Integer sortOrder) {
		SortOrder = sortOrder;
	}

	public synchronized final int getStatus() {
		return Status;
	}

	public synchronized final void setStatus(int status) {
		Status = status;
	}

	public synchronized final Boolean getRequired() {
		return Required;
	}

	public synchronized final void setRequired(Boolean required) {
		Required = required;
	}
}
