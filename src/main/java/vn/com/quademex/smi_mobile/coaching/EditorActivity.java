/*
 * Hosts a two-page coaching editor for one employee and implements FragmentCallback, the single
 * store both pages read and write. onCreate loads the employee's stored result for the category,
 * or creates and saves a new draft. It then caches that result's stored items in VALUES under keys
 * "fieldId:fieldType" and its photos in PHOTOS by file path. Each callback that changes data
 * writes through the coaching controller first and then updates the cache. Save checks that every
 * check-list item under the employee's topic codes has a grade before setting status 1, after
 * which IsSaved is true and grading is locked.
 */
package vn.com.quademex.smi_mobile.coaching;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vn.com.quademex.smi_mobile.R;
import vn.com.quademex.smi_mobile.base.ShopInfo;
import vn.com.quademex.smi_mobile.coaching.data.FieldCoachingActionInfo;
import vn.com.quademex.smi_mobile.coaching.data.FieldCoachingCheckListInfo;
import vn.com.quademex.smi_mobile.coaching.data.FieldCoachingEmployeeInfo;
import vn.com.quademex.smi_mobile.coaching.data.FieldCoachingResultInfo;
import vn.com.quademex.smi_mobile.coaching.data.FieldCoachingResultItemInfo;
import vn.com.quademex.smi_mobile.coaching.data.FieldCoachingResultPhotoInfo;
import vn.com.quademex.smi_mobile.coaching.interfaces.FragmentCallback;
import vn.com.quademex.smi_mobile.ui.AppContext;
import vn.com.quademex.smi_mobile.ui.PhotoAcyivity;
import vn.com.welrinix.library.annotation.Bind;
import vn.com.welrinix.library.annotation.Clicked;
import vn.com.welrinix.library.core.ImageLoader;
import vn.com.welrinix.library.core.StringUtils;

public class EditorActivity extends PhotoAcyivity implements FragmentCallback, View.OnClickListener {

	@Bind private ShopInfo Shop;
	@Bind private FieldCoachingEmployeeInfo Employee;

	private TextView EmployeeName, Category, EmployeeCode, Mobile, ShopCode;
	private ImageButton btnCamera2;

	private ViewPager pager;
	private PagerAdapter adapter;

	private FieldCoachingResultInfo RESULT;

	/**
	 * Type-1 rows hold a grade and comment, type-2 rows an action id. There is one row per key,
	 * and it is replaced only by the instance just saved.
	 */
	@SuppressLint("UseSparseArrays")
	private Map<String, FieldCoachingResultItemInfo> VALUES 		= Collections.synchronizedMap( new HashMap<String, FieldCoachingResultItemInfo>() );
	/**
	 * Keyed by file path, so capturing to a path already seen updates that row instead of adding
	 * one.
	 */
	@SuppressLint("UseSparseArrays")
	private Map<String, FieldCoachingResultPhotoInfo> PHOTOS = Collections.synchronizedMap( new HashMap<String, FieldCoachingResultPhotoInfo>() );

	/**
	 * Lazily loaded caches; a null result from the controller is fetched again on the next call.
	 */
	private List<FieldCoachingActionInfo> ACTIONS, NEXTACTIONS;
	List<FieldCoachingCheckListInfo> TOPICS;

	private ImageLoader imageLoader;
	@Override protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before content is added, so this
		// precedes setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.coaching_activity_editor);

		EmployeeName.setText(Employee.getEmployeeName()); Category.setText(Employee.getCategoryName()); EmployeeCode.setText(Employee.getEmployeeCode());
		Mobile.setText(Employee.getMobile()); ShopCode.setText(Employee.getTopics());

		pager.setClipToPadding(false);
		adapter = new PagerAdapter( getSupportFragmentManager());
		pager.setAdapter(adapter);

		// With no stored result, a draft with status 0 is created and saved at once, so get_id()
		// exists for the item and photo rows keyed to it. An existing result only gets new dates
		// and this shop in memory until its next saveOrUpdate.
		RESULT = AppContext.getCoachingController().byEmployee( Employee.getId(), Employee.getCategoryId(), 0);

		if(RESULT == null){
			RESULT = new FieldCoachingResultInfo();
			RESULT.setCategoryId( Employee.getCategoryId() );
			RESULT.setShopId( Shop.getId() );
			RESULT.setEmployeeId( Employee.getId() );
			RESULT.setCoachingDate( System.currentTimeMillis() );
			RESULT.setCreatedDate( System.currentTimeMillis() );
			RESULT.setStatus( 0 );
			AppContext.getCoachingController().saveOrUpdate(RESULT);
		}else{
			RESULT.setShopId( Shop.getId() );
			RESULT.setCoachingDate( System.currentTimeMillis() );
			RESULT.setCreatedDate(System.currentTimeMillis());
		}

		// Only rows carrying this result's id are loaded, so a fresh draft starts with empty
		// caches.
		VALUES.clear();
		List<FieldCoachingResultItemInfo> items = AppContext.getCoachingController().resultItems( RESULT.get_id() );
		if(items != null && items.size() != 0){
			for(FieldCoachingResultItemInfo rst : items)
				VALUES.put(rst.getFieldId() + ":" + rst.getFieldType(), rst);
		}


		PHOTOS.clear();
		List<FieldCoachingResultPhotoInfo> lst = AppContext.getCoachingController().resultPhotos( RESULT.get_id() );
		if(lst != null && lst.size() != 0){
			for(FieldCoachingResultPhotoInfo rst : lst)
				PHOTOS.put(rst.getPhoto (), rst);
		}

		imageLoader = new ImageLoader( this, R.drawable.ic_launcher, R.drawable.noimage);
	}

	@Override
	public void Save() {
		try{
			if(!StringUtils.IsNullOrWhiteSpace(Employee.getTopicCodes())){
				String topicCodes = Employee.getTopicCodes();
				// Completeness is checked against the stored rows, not VALUES, and only type-1
				// rows with a grade of 1 or more count as answered.
				List<FieldCoachingResultItemInfo> resultItems =  AppContext.getCoachingController().resultItems( RESULT.get_id() );
				Map<Integer, FieldCoachingResultItemInfo> maps  = Collections.synchronizedMap(new HashMap<Integer, FieldCoachingResultItemInfo>());
				if(resultItems != null){
					for(FieldCoachingResultItemInfo rslt : resultItems){
						if(rslt.getFieldType() == 1)
							maps.put(rslt.getFieldId(), rslt);
					}
				}
				// A null topic lists every check list of the category. Each list whose topic is
				// among the employee's topic codes must be graded, and the first ungraded one
				// stops the save with an alert and leaves the status unchanged.
				List<FieldCoachingCheckListInfo> checkLists =  AppContext.getCoachingController().listCheckLists(Employee.getCategoryId(),  null);
				if(checkLists != null){
					for(FieldCoachingCheckListInfo ckl : checkLists){
						if(hasTopicCode(topicCodes, ckl.getTopic() )){
							if(!maps.containsKey(ckl.getId()) || maps.get(ckl.getId()).getValue() < 1){
								Alert("Vui lòng khảo sát hết topics: " + Employee.getTopics());
								return;
							}
						}
					}
				}
			}
			// Status 1 marks the result as saved, so IsSaved then returns true and the second
			// camera button is hidden.
			RESULT.setStatus(1);
			AppContext.getCoachingController().saveOrUpdate(RESULT);
			if(IsSaved())
				btnCamera2.setVisibility(View.GONE);
			else
				btnCamera2.setVisibility(View.VISIBLE);

			Alert("Lưu thành công");
		} catch (Exception ex) {
			Alert("Lưu không thành công. Vui lòng thử lại");
		}
	}

	/**
	 * Matches code only as a whole token: the characters on each side must be absent or not a
	 * letter or digit. In "T1,T10", "T10" matches at index 3. Against "T10" alone, "T1" fails at 0
	 * because the next char '0' is a digit; the search resumes at index 1 and finds nothing.
	 */
	private static boolean hasTopicCode(String codes, String code) {
		int i = codes.indexOf(code);
		while (i != -1) {
			int end = i + code.length();
			boolean startOk = i == 0 || !Character.isLetterOrDigit(codes.charAt(i - 1));
			boolean endOk = end == codes.length() || !Character.isLetterOrDigit(codes.charAt(end));
			if (startOk && endOk)
				return true;
			i = codes.indexOf(code, i + 1);
		}
		return false;
	}

	@Override
	public List<FieldCoachingActionInfo> listActions() {
		if(ACTIONS == null)
			ACTIONS = AppContext.getCoachingController().listActions();
		return ACTIONS;
	}

	@Override
	public List<FieldCoachingActionInfo> listNextActions() {
		if(NEXTACTIONS == null)
			NEXTACTIONS = AppContext.getCoachingController().listNextActions();
		return NEXTACTIONS;
	}

	@Override
	public List<FieldCoachingCheckListInfo> listTopics() {
		if(TOPICS == null)
			TOPICS = AppContext.getCoachingController().listTopics(Employee.getCategoryId());
		return TOPICS;
	}

	@Override
	public List<FieldCoachingCheckListInfo> listItems(String topicCode) {
		// Not cached, so every topic change queries the controller again.
		return AppContext.getCoachingController().listCheckLists(Employee.getCategoryId(), topicCode);
	}

	@Override
	public void update(int fieldId, int fieldType, int value, String comment) {
		String key = fieldId + ":" + fieldType;
		// Removing and re-putting the row keeps one row per key. An existing row keeps its
		// identity, so a row object the fragment read earlier sees the new value and comment.
		FieldCoachingResultItemInfo item = VALUES.remove(key);
		if(item == null){
			item = new FieldCoachingResultItemInfo();
			item.setResultId( RESULT.get_id() );
			item.setFieldId( fieldId );
			item.setFieldType( 1 );
		}

		item.setValue( value );
		item.setComment( comment );
		AppContext.getCoachingController().saveOrUpdate(item);
		VALUES.put(key, item);
	}

	@Override
	public FieldCoachingResultItemInfo getResultItem(int fieldId, int fieldType) {
		String key = fieldId + ":" + fieldType;
		// Reads only the in-memory cache, never the controller.
		return VALUES.get(key);
	}

	@Override
	public Collection<FieldCoachingResultPhotoInfo> resultPhotos() {
		// Returns the synchronized map's live values view, not a copy.
		return PHOTOS.values();
	}

	@Override
	protected void onImage(long id, int session, String filePath) {
		// The base class handles the capture first; the photo row is then stored against the
		// current result with the capture time.
		super.onImage(id, session, filePath);

		FieldCoachingResultPhotoInfo rsp = PHOTOS.remove(filePath);
		if(rsp == null){
			rsp = new FieldCoachingResultPhotoInfo();
			rsp.setResultId( RESULT.get_id() );
		}

		rsp.setPhoto( filePath );
		rsp.setTime( System.currentTimeMillis() );
		AppContext.getCoachingController().saveOrUpdate(rsp);
		PHOTOS.put(filePath, rsp);
	}

	@Override
	public void startCamera() {
		startCamera( (int) 10000);
	}

	@Override
	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	@Override
	public void updateNextAction(int action, String txtActionDate) {
		// Stores the chosen next action on the result and saves it at once.
		RESULT.setActionId( action );
		AppContext.getCoachingController().saveOrUpdate(RESULT);
	}

	@Override
	public FieldCoachingResultInfo getResult() {
		return RESULT;
	}

	@Override
	public void updateNextAction(String actionComment, Long actionDate) {
		RESULT.setActionComment( actionComment );
		RESULT.setActionDate(actionDate);
		AppContext.getCoachingController().saveOrUpdate(RESULT);
	}

	@Override
	public boolean IsSaved() {
		// Status 0 is the draft state from onCreate, and Save sets 1.
		return RESULT != null && RESULT.getStatus() > 0;
	}
	@Override
	public void updateAction(int fieldId, Integer actionId) {
		// Mirrors update for field type 2; a null actionId is stored as 0.
		String key = fieldId + ":2";
		FieldCoachingResultItemInfo item = VALUES.remove(key);
		if(item == null){
			item = new FieldCoachingResultItemInfo();
			item.setResultId( RESULT.get_id() );
			item.setFieldId( fieldId );
			item.setFieldType( 2 );
		}

		item.setValue( actionId == null ? 0 : actionId );
		AppContext.getCoachingController().saveOrUpdate(item);
		VALUES.put(key, item );
	}

	@Override
	public int IsAction(int fieldId) {
		// Returns 0 when no type-2 row is cached for the field.
		String key = fieldId + ":2";
		if(VALUES.containsKey(key)){
			return VALUES.get(key).getValue();
		}
		return 0;
	}
	@Clicked(R.id.btnCamera2)
	@Override
	public void onClick(View v) {
		startCamera();
	}

	/**
	 * Page 0 is CoachingFragment and page 1 is NextActionFragment, each given the activity's
	 * intent extras as arguments. With getCount at 2, no other position is requested.
	 */
	private class PagerAdapter extends FragmentPagerAdapter{

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int item) {
        	if(item == 0)
        		return Fragment.instantiate(EditorActivity.this,CoachingFragment.class.getName(), getIntent().getExtras());
        	else if(item == 1)
        		return Fragment.instantiate(EditorActivity.this,NextActionFragment.class.getName(),  getIntent().getExtras());

            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
        	if(position == 0)
        		return "COACHING";
        	else if(position == 1)
        		return "NEXT ACTION";
        	return null;
        }
    }

}
