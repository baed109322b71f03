/*
 * Entity mapped to the ShopProfileItems table, holding one question with up to five answer texts
 * plus its category, date range, grouping and sort order. Each column field has synchronized
 * getters and setters. Answers lists the names of the answer fields that are filled. getAnswerType
 * maps a given text to the slot number, 1 to 5, whose answer matches it ignoring case, and returns
 * 0 when none matches. Both treat null or whitespace-only answers as empty slots through
 * StringUtils.IsNullOrWhiteSpace.
 */
package vn.com.quademex.smi_mobile.profile.data;

import java.util.LinkedList;
import java.util.List;

import vn.com.welrinix.library.core.StringUtils;
import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.EntityInfo;

/**
 * Thuoc tinh cua ShopProfileItems
 */
@Table("ShopProfileItems")
public class ShopProfileItemInfo extends EntityInfo {
	private static final long serialVersionUID = 7145286540094407764L;

	@Column
	private int Id;

	@Column
	private int ProfileId;

	@Column
	private int CategoryId;

	@Column
	private long StartDate;

	/**
	 * Nullable, unlike StartDate, so an item can have no end date.
	 */
	@Column
	private Long EndDate;

	@Column
	private String Question;

	@Column
	private String Type;

	@Column
	private String Answer;
	
	@Column
	private String Answer2;
	
	@Column
	private String Answer3;
	
	@Column
	private String Answer4;
	
	@Column
	private String Answer5;

	@Column
	private int SortOrder;

	@Column
	private int TargetImage = 0;

	/**
	 * First sort key in ProfileController.list, ahead of SortOrder; it defaults to 0.
	 */
	@Column
	private int GOrder = 0;

	@Column
	private String GroupName;

	public final synchronized int getId() {
		return Id;
	}

	public final synchronized void setId(int id) {
		Id = id;
	}

	public final synchronized int getProfileId() {
		return ProfileId;
	}

	public final synchronized void setProfileId(int profileId) {
		ProfileId = profileId;
	}

	public final synchronized int getCategoryId() {
		return CategoryId;
	}

	/**
	 * Writes CategoryId despite the shorter name, pairing with getCategoryId.
	 */
	public final synchronized void setCategory(int category) {
		CategoryId = category;
	}

	public final synchronized long getStartDate() {
		return StartDate;
	}

	public final synchronized void setStartDate(long startDate) {
		StartDate = startDate;
	}

	public final synchronized Long getEndDate() {
		return EndDate;
	}
	
	public final synchronized void setEndDate(Long endDate) {
		EndDate = endDate;
	}

	public final synchronized String getQuestion() {
		return Question;
	}

	public final synchronized void setQuestion(String question) {
		Question = question;
	}

	public final synchronized String getType() {
		return Type;
	}

	public final synchronized void setType(String type) {
		Type = type;
	}

	public final synchronized String getAnswer() {
		return Answer;
	}

	public final synchronized void setAnswer(String answer) {
		Answer = answer;
	}

	public final synchronized String getAnswer2() {
		return Answer2;
	}

	public final synchronized void setAnswer2(String answer2) {
		Answer2 = answer2;
	}
	
	public final synchronized String getAnswer3() {
		return Answer3;
	}

	public final synchronized void setAnswer3(String answer3) {
		Answer3 = answer3;
	}
	
	public final synchronized String getAnswer4() {
		return Answer4;
	}

	public final synchronized void setAnswer4(String answer4) {
		Answer4 = answer4;
	}
	
	public final synchronized String getAnswer5() {
		return Answer5;
	}

	public final synchronized void setAnswer5(String answer5) {
		Answer5 = answer5;
	}
	
	public final synchronized int getSortOrder() {
		return SortOrder;
	}

	public final synchronized void setSortOrder(int sort) {
		SortOrder = sort;
	}

	public final synchronized int getTargetImage() {
		return TargetImage;
	}

	public final synchronized void setTargetImage(int targetImage) {
		this.TargetImage = targetImage;
	}

	public final synchronized int getGOrder() {
		return GOrder;
	}

	public final synchronized void setGOrder(int gOrder) {
		GOrder = gOrder;
	}

	public final synchronized String getGroupName() {
		return GroupName;
	}

	public final synchronized void setGroupName(String groupName) {
		GroupName = groupName;
	}
	
	// Tra ve cac cau tra loi co trong cau hoi nay.
	public String[] Answers() {
		// Returns field names, not answer texts, in slot order. Example: with only Answer and
		// Answer3 filled, the result is {"Answer", "Answer3"}; with none filled, it is an empty
		// array.
		List<String> m = new LinkedList<String>();
		if(!StringUtils.IsNullOrWhiteSpace(this.Answer))
			m.add("Answer");
		
		if(!StringUtils.IsNullOrWhiteSpace(this.Answer2))
			m.add("Answer2");
		
		if(!StringUtils.IsNullOrWhiteSpace(this.Answer3))
			m.add("Answer3");
		
		if(!StringUtils.IsNullOrWhiteSpace(this.Answer4))
			m.add("Answer4");
		
		if(!StringUtils.IsNullOrWhiteSpace(this.Answer5))
			m.add("Answer5");
		
		return m.toArray(new String[]{});				
	}
	
	// Lay gia tri cau tra loi vua nhap.
	public int getAnswerType(String data) {
		// Slots are tried from 1 to 5 and the first match wins. Example: if Answer2 and Answer4
		// both read "Yes", data "YES" returns 2. A blank slot never matches, and null data returns
		// 0 because equalsIgnoreCase(null) is false.
		if(this.hasAnswer() && Answer.equalsIgnoreCase(data))
			return 1;
		
		if(this.hasAnswer2() && Answer2.equalsIgnoreCase(data))
			return 2;
		
		if(this.hasAnswer3() && Answer3.equalsIgnoreCase(data))
			return 3;
		
		if(this.hasAnswer4() && Answer4.equalsIgnoreCase(data))
			return 4;
		
		if(this.hasAnswer5() && Answer5.equalsIgnoreCase(data))
			return 5;
		
		return 0;
	}
	
	// Kiem tra xem co dap an tuong ung khong.
	public boolean hasAnswer(){
		// Blank means null or whitespace only, the same test that Answers uses to pick filled
		// slots.
		return !StringUtils.IsNullOrWhiteSpace(this.Answer);
	}
	
	public boolean hasAnswer2(){
		return !StringUtils.IsNullOrWhiteSpace(this.Answer2);
	}
	
	public boolean hasAnswer3(){
		return !StringUtils.IsNullOrWhiteSpace(this.Answer3);
	}
	
	public boolean hasAnswer4(){
		return !StringUtils.IsNullOrWhiteSpace(this.Answer4);
	}
	
	public boolean hasAnswer5(){
		return !StringUtils.IsNullOrWhiteSpace(this.Answer5);
	}
}
