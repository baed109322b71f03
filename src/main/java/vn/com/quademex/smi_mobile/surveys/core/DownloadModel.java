/*
 * Serializable holder that groups the survey, question and answer lists into one object. Each list
 * is stored and returned by reference through synchronized accessors. The three lists are not
 * cross-checked against each other here.
 */
package vn.com.quademex.smi_mobile.surveys.core;

import java.io.Serializable;
import java.util.List;

import vn.com.quademex.smi_mobile.surveys.data.SurveyAnswerInfo;
import vn.com.quademex.smi_mobile.surveys.data.SurveyInfo;
import vn.com.quademex.smi_mobile.surveys.data.SurveyQuestionInfo;

public class DownloadModel implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable as long as the field layout
	 * stays compatible.
	 */
	private static final long serialVersionUID = 5050807138850148357L;

	private List<SurveyInfo> Surveys;

	private List<SurveyQuestionInfo> Questions;

	private List<SurveyAnswerInfo> Answers;

	public synchronized final List<SurveyInfo> getSurveys() {
		return Surveys;
	}

	public synchronized final void setSurveys(List<SurveyInfo> surveys) {
		Surveys = surveys;
	}

	public synchronized final List<SurveyQuestionInfo> getQuestions() {
		return Questions;
	}

	public synchronized final void setQuestions(
			List<SurveyQuestionInfo> questions) {
		Questions = questions;
	}

	public synchronized final List<SurveyAnswerInfo> getAnswers() {
		return Answers;
	}

	public synchronized final void setAnswers(List<SurveyAnswerInfo> answers) {
		Answers = answers;
	}
}
