/*
 * Shows a brand's categories as a list where each category row holds one number button per
 * question item, and saves the quantities entered on those buttons. On creation the fragment reads
 * its arguments. A background task then fills each category's item list from ShelfShareController,
 * and its completion attaches QuestionAdapter. For SAMSUNG categories, items that match an entry
 * in displayList are prefilled with the display value and locked. When STATUS is true, tapping a
 * button opens the number keyboard. KeyboardCallback then checks the entry against the display
 * value, saves it, and marks an already uploaded result as updated.
 */
package vn.com.quademex.smi_mobile.shelfshare;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.List;

import vn.com.quademex.smi_mobile.R;
import vn.com.quademex.smi_mobile.data.ShelfShareController;
import vn.com.quademex.smi_mobile.shelfshare.data.BrandInfo;
import vn.com.quademex.smi_mobile.shelfshare.data.ResultDisplayInfo;
import vn.com.quademex.smi_mobile.shelfshare.data.ShelfShareResult;
import vn.com.quademex.smi_mobile.shelfshare.data.ShelfShareResultItems;
import vn.com.quademex.smi_mobile.shelfshare.data.catInfo;
import vn.com.quademex.smi_mobile.ui.KeyboardNumberDialogV2;
import vn.com.quademex.smi_mobile.ui.YFragment;
import vn.com.welrinix.library.YView;
import vn.com.welrinix.library.core.StringUtils;

public class ShelfFragmentV2 extends YFragment {

    private ListView list_SKU;
    private QuestionAdapter questionAdapter;
    private ProgressDialog dialog;
    private BrandInfo brand;
    private ShelfShareController shareController;
    private ShelfShareResult resultInfo;
    /**
     * Read from the "STATUS" argument; when true, buttons get click listeners and matched display
     * values are written to the controller while rows bind.
     */
    private boolean STATUS = true; // tuỳ theo status
    /**
     * Keyed by category row position; a later matched item in the same row overwrites the earlier
     * entry.
     */
    private HashMap<Integer, Integer> display_value = new HashMap<>();
    private loadDataHandler load = new loadDataHandler();
    private TextView txtDisplayValue;
    private Integer disValue;
    private int CategoryId;
    /**
     * Stays null when the "DisplayList" argument is absent; entries are matched to items by
     * getSheftShareId against the item's question id.
     */
    private List<ResultDisplayInfo> displayList;
    /**
     * Once set, the edit alert in KeyboardCallback is not shown again for this fragment instance,
     * though status updates continue.
     */
    boolean notiUpdate = false;
    private List<catInfo> cats;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        YView view = YView.from(inflater, R.layout.shelf_fragment);
        list_SKU = view.find(R.id.list_SKU).AsListView();
        shareController = new ShelfShareController();
        // Without arguments, brand and resultInfo stay null and no load task runs, so the list
        // never gets an adapter.
        if (getArguments() != null)
        {
            brand = (BrandInfo) getArguments().getSerializable("brand");
            resultInfo = (ShelfShareResult) getArguments().getSerializable("info");
            STATUS = getArguments().getBoolean("STATUS");
            CategoryId = getArguments().getInt("CategoryId");
            if (getArguments().getSerializable("DisplayList") != null) {
                displayList = (List<ResultDisplayInfo>) getArguments().getSerializable("DisplayList");
            }
            // A fresh task is built here because an AsyncTask instance can be executed only once.
            load = new loadDataHandler();
            load.execute();
        }
        return view.getView();


    }


    /**
     * Runs on the UI thread from onPostExecute, after every category's list has been filled; it
     * reads brand.getCats(), the same list the task returned.
     */
    private void loadData() {
        questionAdapter = new QuestionAdapter(getContext(), brand.getCats());
        list_SKU.setAdapter(questionAdapter);
    }

    @Override
    protected void afterActivityCreated(Bundle savedInstanceState) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Binds one category per row; the answer panel is rebuilt on every bind.
     */
    public class QuestionAdapter extends BaseAdapter {
        private Context context;
        private List<catInfo> cats;

        public QuestionAdapter(Context c, List<catInfo> cats) {
            this.context = c;
            this.cats = cats;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            final catInfo item;
            item = cats.get(position);

            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.survey_view_question, parent, false);
            }

            TextView txtQuestion = (TextView) v.findViewById(R.id.txtQuestion);
            TextView txtHelp = (TextView) v.findViewById(R.id.txtHelp);
            TextView txtPosition = (TextView) v.findViewById(R.id.txtPosition);
            TextView txtCount = (TextView) v.findViewById(R.id.txtCount);
            LinearLayout panelAnswers = (LinearLayout) v.findViewById(R.id.panelAnswers);

            txtCount.setText(getCount() + "");
            txtPosition.setText((position + 1) + "");
            txtQuestion.setText(item.getCategory());
            txtHelp.setText("Nhập số lượng trưng bày các phân khúc dưới");

            // Recycled rows keep the answer views of their previous category, so clearing here
            // stops them from piling up.
            panelAnswers.removeAllViews();

            if (item.getList() != null && item.getList().size() > 0) {
                ShelfShareResultItems result;
                int size = item.getList().size();
                for (int i = 0; i < size; i++) {
                    result = item.getList().get(i);
                    YView viewResult = YView.from(getLayoutInflater(), R.layout.survey_view_answer_number);

                    txtDisplayValue = viewResult.find(R.id.txtDisplayValue).AsTextView();

                    viewResult.find(R.id.txtPosition).setText("" + (i + 1));
                    viewResult.find(R.id.txtAnswer).setText(result.getQuestionName());
                    final Button btn = viewResult.find(R.id.btnValue).AsButton();
                    if (item.getCompany().equalsIgnoreCase("SAMSUNG")) {
                        if (displayList != null && displayList.size() != 0) {
                            // Each non-matching entry sets the button to the stored quantity and
                            // disables it; the first match overrides that with the display value
                            // and breaks. Example: entries with ids 5 and 7, item id 7: entry 5
                            // shows the quantity, then entry 7 shows its display value. If nothing
                            // matches, the button keeps the quantity and stays disabled, so its
                            // listener can never fire.
                            for (ResultDisplayInfo value : displayList) {
                                if (value.getSheftShareId() == result.getQuestionId()) {
                                    display_value.put(position, value.getDisplayValue());
                                    btn.setText("" + value.getDisplayValue());
                                    btn.setEnabled(false);
                                    // Saves the display value as the item's quantity on every
                                    // bind, without any user input.
                                    if (STATUS) {
                                        ShelfShareResultItems items = new ShelfShareResultItems();
                                        items.setResultId(resultInfo.get_id());
                                        items.setItemId(result.getQuestionId());
                                        items.setQuestionName(result.getQuestionName());
                                        items.setQuantity(value.getDisplayValue());
                                        shareController.setValue(items);
                                    }
                                    break;
                                } else {
                                    if (result.getQuantity() == null) {
                                        btn.setText("");
                                        btn.setEnabled(false);
                                    } else {
                                        btn.setText("" + result.getQuantity());
                                        btn.setEnabled(false);
                                    }

                                }
                            }
                        } else {
                            // With no display list, SAMSUNG buttons stay enabled, like those of
                            // other companies.
                            if (result.getQuantity() == null) {
                                btn.setText("");
                            } else {
                                btn.setText("" + result.getQuantity());
                            }
                        }
                    } else {
                        if (result.getQuantity() == null) {
                            btn.setText("");
                        } else {
                            btn.setText("" + result.getQuantity());
                        }

                    }
                    // The tag carries the item object, so the callback mutates and saves the same
                    // instance that backs this row.
                    btn.setTag(result);

                    if (STATUS) {// tùy theo status thì sẽ cho phép edit số lượng
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Text that is empty or not numeric leaves value null, so the
                                // keyboard opens with no starting number.
                                final Button result = (Button) v;
                                Integer value = null;
                                String txt = result.getText().toString();
                                if (!StringUtils.isEmpty(txt)) {
                                    try {
                                        value = Integer.parseInt(txt);
                                    } catch (Exception e) {

                                    }
                                }

                                KeyboardNumberDialogV2.show(getContext(), new KeyboardCallback(result, position), value);
                            }
                        });
                    }

                    panelAnswers.addView(viewResult.getView());
                }

            }

            return v;
        }

        @Override
        public int getCount() {
            // A null category list yields an empty list instead of an exception.
            return cats != null ? cats.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return cats != null ? cats.size() : 0;
        }

        @Override
        public long getItemId(int position) {
            return cats != null ? cats.size() : 0;
        }
    }


    /**
     * Receives the keyboard result for one button. The button's tag holds the item, and the row
     * position is kept alongside it.
     */
    public class KeyboardCallback implements KeyboardNumberDialogV2.CallBack {
        final Button text;
        final int position;

        public KeyboardCallback(Button text, int position) {
            this.text = text;
            this.position = position;
        }

        @Override
        public void onDone(Integer value) {

            // The tagged item is updated in place with the result id, and its question id is
            // copied into the item id before saving.
            final ShelfShareResultItems tag = (ShelfShareResultItems) text.getTag();
            tag.setResultId(resultInfo.get_id());
            tag.setItemId(tag.getQuestionId());
            tag.setQuestionName(tag.getQuestionName());

            // A cleared entry empties the button and is still saved, with a null quantity.
            if (value == null) {
                text.setText(null);
            } else {
                // Thông báo khi người dùng nhập sai số Display
                if (displayList != null && displayList.size() != 0) {
                    // An entry below any matching display value is rejected. The button is cleared
                    // and the method returns before saving, so the stored quantity keeps its
                    // earlier value. Example: display 3, entering 2 is rejected, while 3 or more
                    // is saved.
                    for (ResultDisplayInfo info : displayList) {
                        if (info.getSheftShareId() == tag.getQuestionId()) {
                            if (value < info.getDisplayValue()) {
                                text.setText(null);
                                Alert("Vui lòng nhập lớn hơn hoặc bằng số Display");
                                return;
                            }
                        }
                    }
                }
                text.setText(String.valueOf(value));
            }

            tag.setQuantity(value);
            shareController.setValue(tag);

            // For upload states 1 or 2, every save calls updateStatus, but the alert appears only
            // on the first edit.
            if (resultInfo.getIsUpload() == 2 || resultInfo.getIsUpload() == 1) {

                if (!notiUpdate) {
                    Alert("Bạn đã chỉnh sửa số lượng tại " + brand.getCompany() + "-" + tag.getQuestionName());
                    notiUpdate = true;
                }


                shareController.updateStatus(resultInfo);
            }
        }

        @Override
        public void onCancel() {

        }
    }

    /**
     * Fills every category's item list off the main thread; the varargs input is ignored and
     * brand's own list is mutated and returned.
     */
    private class loadDataHandler extends AsyncTask<List<catInfo>, Void, List<catInfo>> {
        @Override
        protected List<catInfo> doInBackground(List<catInfo>... lists) {
            if (brand.getCats() != null && brand.getCats().size() != 0)
                for (catInfo info : brand.getCats()) {
                    // Each category is queried by its company and category, plus the result's
                    // upload state, its id narrowed to int, and the CategoryId argument.
                    info.setList(shareController.getQuestion(info.getCompany(), info.getCategory(), resultInfo.getIsUpload(), (int) resultInfo.get_id(), CategoryId));

                }
            return brand.getCats();
        }

        @Override
        protected void onPostExecute(List<catInfo> result) {
            super.onPostExecute(result);
            loadData();
        }

    }

}
