/*
 * Holds one shop's answers to one survey as a row of the SurveyResults table, plus an in-memory
 * list of answer items. The constructor that takes a survey stamps the start and creation times
 * and begins with no end time, status 0 and an empty list. putItem, remoteItem and getItemValue
 * all find an item by its pair of question id and answer id. putItem and remoteItem also write
 * each change through the survey controller from AppContext, so that controller must exist before
 * either is called.
 */
package vn.com.quademex.smi_mobile.surveys.data;

import java.util.ArrayList;
import java.util.List;

import vn.com.quademex.smi_mobile.ui.AppContext;
import vn.com.welrinix.library.entities.EntityInfo;

@vn.com.welrinix.library.data.mapping.Table("SurveyResults")
public class SurveyResultInfo extends EntityInfo {

	private static final long serialVersionUID = 5247355137749287610L;

	/**
	 * If vinfo is null the constructor returns before any field is set, so every column keeps its
	 * Java default and Items stays null.
	 */
	public SurveyResultInfo(int shopId, SurveyInfo vinfo) {
		super();

		if (vinfo == null) {
			return;
		}

		ShopId = shopId;
		SurveyId = vinfo.getId();
		// StartTime and CreatedTime each read the clock on their own, so the two values can differ
		// by a millisecond or so.
		StartTime = System.currentTimeMillis();
		EndTime = null;
		Status = 0;
		CreatedTime = System.currentTimeMillis();
		UploadedTime = 0L;
		Items = new ArrayList<SurveyResultItemInfo>();
	}

	public SurveyResultInfo() {
		super();
	}

	public long getCreatedTime() {
		return CreatedTime;
	}

	public void setCreatedTime(long createdTime) {
		CreatedTime = createdTime;
	}

	public long getUploadedTime() {
		return UploadedTime;
	}

	public void setUploadedTime(long uploadedTime) {
		UploadedTime = uploadedTime;
	}

	public final synchronized List<SurveyResultItemInfo> getItems() {
		return Items;
	}

	public final synchronized void setItems(List<SurveyResultItemInfo> items) {
		Items = items;
	}

	/**
	 * Works as an upsert on the (questionId, answerId) pair. Calling putItem(5, 7, "a") and then
	 * putItem(5, 7, "b") saves one item whose value ends as "b", and the list keeps one entry. A
	 * new item takes whatever this result's get_id() returns at the time of the call as its RId.
	 */
	public void putItem(long questionId, long answerId, String value) {
		if (Items == null)
			Items = new ArrayList<SurveyResultItemInfo>();

		boolean blnFound = false;

		for (SurveyResultItemInfo item : Items) {
			if (item.getQId() == questionId && item.getAId() == answerId) {
				item.setValue(value);
				AppContext.getSurveyController().saveOrUpdate(item);
				blnFound = true;

				break;
			}
		}

		if (!blnFound) {
			SurveyResultItemInfo item = new SurveyResultItemInfo();
			item.setRId(this.get_id());
			item.setQId(questionId);
			item.setAId(answerId);
			item.setValue(value);

			AppContext.getSurveyController().saveOrUpdate(item);
			Items.add(item);
		}
	}

	public void remoteItem(long questionId, long answerId) {

		if (Items == null)
			return;
		for (SurveyResultItemInfo item : Items) {
			if (item.getQId() == questionId && item.getAId() == answerId) {
				AppContext.getSurveyController().remoteItem(this.get_id(), questionId, answerId);
				// The loop must stop right after remove, because going on with a for-each over an
				// ArrayList that has just changed would throw ConcurrentModificationException.
				Items.remove(item);
				break;
			}
		}
	}

	public String getItemValue(long questionId, long answerId) {

		if (Items == null)
			return null;

		for (SurveyResultItemInfo item : Items) {
			if (item.getQId() == questionId && item.getAId() == answerId) {
				return item.getValue();
			}
		}

		return null;
	}

	public final synchronized int getShopId() {
		return ShopId;
	}

	public final synchronized void setShopId(int shopId) {
		ShopId = shopId;
	}

	public final synchronized long getSurveyId() {
		return SurveyId;
	}

	public final synchronized void setSurveyId(long surveyId) {
		SurveyId = surveyId;
	}

	public final synchronized long getStartTime() {
		return StartTime;
	}

	public final synchronized void setStartTime(long startTime) {
		StartTime = startTime;
	}

	public final synchronized Long getEndTime() {
		return EndTime;
	}

	public final synchronized void setEndTime(Long endTime) {
		EndTime = endTime;
	}

	public final synchronized int getStatus() {
		return Status;
	}

	public final synchronized void setStatus(int status) {
		Status = status;
	}

	@vn.com.welrinix.library.data.mapping.Column
	private int ShopId;

	@vn.com.welrinix.library.data.mapping.Column
	private long SurveyId;

	@vn.com.welrinix.library.data.mapping.Column
	private long StartTime;

	@vn.com.welrinix.library.data.mapping.Column
	private Long EndTime;

	@vn.com.welrinix.library.data.mapping.Column
	private int Status;

	@vn.com.welrinix.library.data.mapping.Column
	private long CreatedTime;

	@vn.com.welrinix.library.data.mapping.Column
	private long UploadedTime;

	/**
	 * Unlike the fields above, this one has no Column annotation; putItem and setItems fill it.
	 */
	private List<SurveyResultItemInfo> Items;
}
