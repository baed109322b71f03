/*
 * Activity base that fills a ListView from EntityInfo rows with no hand-written adapter. Each time
 * the activity resumes, a new adapter is made for the list found through getListViewId and
 * attaches itself to it. Each row is inflated from getItemViewId or reused, every entity key that
 * has a view of the same id name receives its value, and buildItemView may then adjust the row.
 */
package vn.com.welrinix.library;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;
import java.util.Set;

import vn.com.welrinix.library.entities.EntityInfo;

/**
* Lớp util hổ trợ hiển thị danh sách dữ liệu, dữ liệu trả về phải implements lớp EntityInfo
* @param <T>
*/
public abstract class ListFragmentActivity<T extends EntityInfo> extends YFragmentActivity{
	
	/**
	 * Replaced on every onResume.
	 */
	private ListFragmentAdapter adapter;
	
	/**
	 * Read directly by the inner adapter; a null list shows as an empty list.
	 */
	private List<T> data;
	
	private class ListFragmentAdapter extends BaseAdapter{
		
		private final ListView lv;

		public ListFragmentAdapter(ListView lv) {
			super();
			this.lv = lv;
			// The adapter attaches itself here, so creating one is enough to bind it to the list.
			this.lv.setAdapter(this);
		}

		@Override
		public int getCount() {
			if(data == null) return 0;
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			if(data == null) return null;
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			EntityInfo entity = (EntityInfo)getItem(position);
			YView v = null;
			// A recycled row is wrapped as it is instead of being inflated again.
			if(view == null){
				v = YView.from(getApplicationContext(), getItemViewId(), viewGroup);
			} else {
				v = YView.from(view);
			}
			// Keys with no matching view are skipped; a failing setValue is printed and the
			// remaining keys are still filled.
			Set<String> fields = entity.keys();
			if(fields != null && fields.size() > 0){
				for (String f : fields) {
					YView tmp = v.find(f);
					if(tmp != null){
						try {
							tmp.setValue(entity.get(f));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			// Runs after the automatic fill, so anything it sets replaces the copied values.
			buildItemView(position, v);
			return v.getView();
		}
		
	}
	
	protected abstract int getListViewId();
	
	protected abstract int getItemViewId();
	
	/**
	 * Does nothing by default; override it to change a row after its fields are filled.
	 */
	protected void buildItemView(int position, YView itemView){
		
	}
	
	private ListView getListView(){
		return find(getListViewId()).AsListView();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	
	
	@Override
	protected void onResume() {
		// Made before super.onResume, so the list already has its adapter when the resume
		// finishes.
		adapter = new ListFragmentAdapter(getListView());
		super.onResume();
	}

}
