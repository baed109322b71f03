/*
 * Data access for surveys and survey results, built as SQL strings passed to the select, first,
 * insert and execSQL methods inherited from DataContext. Survey lookups keep only surveys active
 * on today's date. fullySurvey assembles a survey with its questions and each question's answers.
 * Result methods follow a status flow: 0 is a draft (getDraft reads it, copySurvey writes it), 1
 * is picked for upload by listUpload, and 2 is written by setStatus after upload.
 */
package vn.com.quademex.smi_mobile.surveys.data;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import vn.com.quademex.smi_mobile.core.DateTime;
import vn.com.quademex.smi_mobile.data.DataContext;

public class SurveyController extends DataContext {
	/**
	 * Today's date is built from the calendar's year, month and day. A survey matches when
	 * StartDate is on or before that date and EndDate is null or on or after it. For example,
	 * EndDate null keeps a survey open. A null position becomes the literal text 'null' through
	 * String.valueOf.
	 */
	public List<SurveyInfo> listSurveys(int categoryId, String position) {
		Calendar calendar = DateTime.getCalendar();
		long date = DateTime.getTime(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		// single quotes are doubled so the position stays inside the SQL literal
		String queryStr = "SELECT * FROM " + "Surveys" + 
				" WHERE " + "CategoryId=" + categoryId + " AND Position='" + String.valueOf(position).replace("'", "''") + "'"
				+ " AND StartDate <= " + date + " AND (EndDate IS NULL OR EndDate >= " + date + ")";

		return select(SurveyInfo.class, queryStr);
	}
	
	public List<SurveyInfo> listSurveys(int categoryId) {
		Calendar calendar = DateTime.getCalendar();
		long date = DateTime.getTime(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		String queryStr = "SELECT * FROM " + "Surveys" + 
				" WHERE " + "CategoryId=" + categoryId + " AND StartDate <= " + date + " AND (EndDate IS NULL OR EndDate >= " + date + ")";

		return select(SurveyInfo.class, queryStr);
	}

	public SurveyInfo getSurvey(long sId) {
		String queryStr = "SELECT * FROM "
				+ "Surveys"
				+ " WHERE " + "Id=" + sId;

		return first(SurveyInfo.class, queryStr);
	}

	/**
	 * Issues one query for the survey, one for its questions, and one more per question for its
	 * answers. A question with no answers keeps a null Answers list. A survey with no questions
	 * keeps a null Questions list. Returns null when the survey id is not found.
	 */
	public SurveyInfo fullySurvey(long sId) {
		SurveyInfo infos = null;
		String quertStr = "";
		quertStr = "SELECT * FROM "
				+ "Surveys"
				+ " WHERE " + "Id=" + sId;
		infos = first(SurveyInfo.class, quertStr);
		if (infos != null) {
			quertStr = "SELECT * FROM "
					+ "SurveyQuestions" + " WHERE " + "SId=" + sId + " ORDER BY "
					+ "SortOrder";
			List<SurveyQuestionInfo> allItems = select(
					SurveyQuestionInfo.class, quertStr);
			if (allItems != null && allItems.size() > 0) {
				for (SurveyQuestionInfo item : allItems) {
					long qId = item.getId();
					quertStr = "SELECT * FROM "
							+ "SurveyAnswers" + " WHERE " + "QId=" + qId
							+ " ORDER BY " + "SortOrder";
					List<SurveyAnswerInfo> subItems = select(
							SurveyAnswerInfo.class, quertStr);
					if (subItems != null && subItems.size() > 0) {
						item.setAnswers(new LinkedList<SurveyAnswerInfo>(
								subItems));
					}
				}
				infos.setQuestions(new LinkedList<SurveyQuestionInfo>(allItems));
			}
		}
		return infos;
	}

	public List<SurveyInfo> listSurveys() {
		Calendar calendar = DateTime.getCalendar();
		long date = DateTime.getTime(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		String queryStr = "SELECT * FROM " + "Surveys"
				+ " WHERE " + "StartDate <= " + date + " AND (EndDate IS NULL OR EndDate >= " + date + ")";

		return select(SurveyInfo.class, queryStr);
	}

	/**
	 * Deletes only the result item rows matching all three of result id, question id and answer
	 * id.
	 */
	public void remoteItem(long rId, long sQId, long sAId) {
		execSQL("DELETE FROM "
				+ "SurveyResultItems" + " WHERE " + "RId=" + rId + " AND " + "QId="
				+ sQId + " AND " + "AId=" + sAId);
	}

	/**
	 * Returns the newest Status 0 result for the shop and survey by StartTime, with its item rows
	 * attached. Returns null when there is no draft.
	 */
	public SurveyResultInfo getDraft(int shopId, long surveyId) {
		String quertStr = "SELECT * FROM "
				+ "SurveyResults"
				+ " WHERE " + "ShopId=" + shopId + " AND " + "SurveyId="
				+ surveyId + " AND " + " Status=0" + " ORDER BY "
				+ "StartTime DESC";
		SurveyResultInfo item = first(SurveyResultInfo.class, quertStr);
		if (item != null) {
			long rId = item.get_id();
			quertStr = "SELECT * FROM "
					+ "SurveyResultItems" + " WHERE " + "RId=" + rId;
			item.setItems(select(SurveyResultItemInfo.class, quertStr));
		}
		return item;
	}

	// tra ve ket qua khao sat da dien cho shop
	public SurveyResultInfo getResult(int shopId, int surveyId) {
		return first(
				SurveyResultInfo.class,
				"SELECT * FROM "
						+ "SurveyResults" + " WHERE " + "ShopId=" + shopId
						+ " and " + "SurveyId =" + surveyId + " ORDER BY "
						+ "StartTime" + " DESC");
	}

	public SurveyResultInfo getResult(long rId) {
		SurveyResultInfo item = first(SurveyResultInfo.class, "SELECT * FROM "
				+ "SurveyResults"
				+ " WHERE " + "_id=" + rId);
		if (item != null) {
			rId = item.get_id();
			item.setItems(select(
					SurveyResultItemInfo.class,
					"SELECT * FROM "
							+ "SurveyResultItems" + " WHERE " + "RId="
							+ rId));
		}
		return item;
	}

	/**
	 * Duplicates a result as a new draft. Clearing _id to 0 lets insert create a new row, and the
	 * code then reads item.get_id() to re-point the copied item rows. It therefore relies on
	 * insert storing the new key back into item. Status 0 keeps the copy out of listResult until
	 * it is saved. Returns 0 when the source id does not exist.
	 */
	public long copySurvey(long source) {
		SurveyResultInfo item = first(SurveyResultInfo.class, "SELECT * FROM "
				+ "SurveyResults"
				+ " WHERE " + "_id=" + source);
		if (item != null) {
			item.setCreatedTime(System.currentTimeMillis());
			item.setUploadedTime(0);
			item.set_id(0);
			item.setStatus(0);
			item.setStartTime(System.currentTimeMillis());
			item.setEndTime(System.currentTimeMillis());

			insert(item);

			List<SurveyResultItemInfo> items = select(
					SurveyResultItemInfo.class,
					"SELECT * FROM "
							+ "SurveyResultItems" + " WHERE " + "RId="
							+ source);
			if (items != null && items.size() >= 0) {
				for (SurveyResultItemInfo i : items) {
					i.setRId(item.get_id());
				}
				insert(items);
			}
			return item.get_id();
		}
		return 0;
	}

	/**
	 * Picks every Status 1 result and attaches each one's item rows, with one extra query per
	 * result.
	 */
	public List<SurveyResultInfo> listUpload() {
		List<SurveyResultInfo> items = select(SurveyResultInfo.class,
				"SELECT * FROM "
						+ "SurveyResults" + " WHERE " + "Status=1");
		if (items != null && items.size() != 0) {
			for (SurveyResultInfo i : items) {
				long rId = i.get_id();
				i.setItems(select(
						SurveyResultItemInfo.class,
						"SELECT * FROM "
								+ "SurveyResultItems" + " WHERE "
								+ "RId=" + rId));
			}
		}
		return items;
	}

	public List<SurveyResultInfo> listResult(int shopId, long surveyId) {
		return select(SurveyResultInfo.class,
				"SELECT * FROM "
						+ "SurveyResults" + " WHERE " + "Status" + "<> 0 "
						+ "AND ShopId=" + shopId + " AND " + "SurveyId="
						+ surveyId + " ORDER BY " + "EndTime" + " DESC");
	}

	/**
	 * Stamps each result with the current time as upload time, sets Status 2 and saves it. A null
	 * list does nothing.
	 */
	public void setStatus(List<SurveyResultInfo> items) {
		if (items == null)
			return;
		for (SurveyResultInfo i : items) {
			i.setUploadedTime(System.currentTimeMillis());
			i.setStatus(2);
			saveOrUpdate(i);
		}
	}

	/**
	 * Removes the result row and then its item rows, both keyed by the same result id.
	 */
	public void deleteResult(long resultId) {
		execSQL("DELETE FROM " + "SurveyResults"
				+ " WHERE _id=" + resultId);
		execSQL("DELETE FROM " + "SurveyResultItems"
				+ " WHERE RId=" + resultId);
	}
}
