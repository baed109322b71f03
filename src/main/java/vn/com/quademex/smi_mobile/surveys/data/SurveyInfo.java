/*
 * Maps one survey definition to a row of the Surveys table. StartDate and a nullable EndDate bound
 * the days the survey is active, as used by the listSurveys queries in SurveyController.
 * CategoryId and Position are the other filters those queries apply. AllowCopy equal to 1 lets
 * MainSurveyActivity copy a result. Questions is not a column: it stays null until
 * SurveyController.fullySurvey fills it in SortOrder order.
 */
package vn.com.quademex.smi_mobile.surveys.data;

import java.util.List;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.EntityInfo;

@Table("Surveys")
public class SurveyInfo extends EntityInfo {
	private static final long serialVersionUID = 7974172169911786478L;

	/**
	 * SurveyQuestions.SId refers to this value, and getSurvey and fullySurvey look surveys up by
	 * it.
	 */
	@Column
	private long Id;

	@Column
	private int CategoryId;

	@Column
	private String SType;

	@Column
	private String STitle;

	@Column
	private String SDescription;

	/**
	 * Compared against today's date, built by DateTime.getTime, with <= in every listSurveys
	 * query.
	 */
	@Column
	private long StartDate;

	/**
	 * Long rather than long so null can mean no end date. The queries treat EndDate IS NULL as
	 * still active.
	 */
	@Column
	private Long EndDate;

	@Column
	private int Status;
	
	/**
	 * An int flag that only the value 1 enables. MainSurveyActivity shows a notice instead of the
	 * copy dialog for any other value.
	 */
	@Column
	private int AllowCopy;
	
	/**
	 * Matched exactly by listSurveys(int, String) after quote escaping.
	 */
	@Column
	private String Position;

	public int getAllowCopy() {
		return AllowCopy;
	}

	public void setAllowCopy(int allowCopy) {
		AllowCopy = allowCopy;
	}

	private List<SurveyQuestionInfo> Questions;

	public synchronized final List<SurveyQuestionInfo> getQuestions() {
		return Questions;
	}

	public synchronized final void setQuestions(
			List<SurveyQuestionInfo> questions) {
		Questions = questions;
	}

	public synchronized final long getId() {
		return Id;
	}

	public synchronized final void setId(long id) {
		Id = id;
	}

	public synchronized final int getCategoryId() {
		return CategoryId;
	}

	public synchronized final void setCategoryId(int categoryId) {
		CategoryId = categoryId;
	}

	public synchronized final String getSType() {
		return SType;
	}

	public synchronized final void setSType(String type) {
		SType = type;
	}

	public synchronized final String getSTitle() {
		return STitle;
	}

	public synchronized final void setSTitle(String title) {
		STitle = title;
	}

	public synchronized final String getSDescription() {
		return SDescription;
	}

	public synchronized final void setSDescription(String description) {
		SDescription = description;
	}

	public synchronized final long getStartDate() {
		return StartDate;
	}

	public synchronized final void setStartDate(long startDate) {
		StartDate = startDate;
	}

	public synchronized final Long getEndDate() {
		return EndDate;
	}

	public synchronized final void setEndDate(Long endDate) {
		EndDate = endDate;
	}

	public synchronized final int getStatus() {
		return Status;
	}

	public synchronized final void setStatus(int status) {
		Status = status;
	}

	public String getPosition() {
		return Position;
	}

	public void setPosition(String position) {
		Position = position;
	}
}
