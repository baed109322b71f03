/*
 * Fills one pager page with a brand's categories, each listing numeric answer buttons for its
 * items. onCreateView reads the brand, report, edit flag, category id and optional display list
 * from the arguments and starts LoadDataHandler. That task loads each category's items in the
 * background and then sets QuestionAdapter on the list. Tapping a value button opens a number
 * keypad, and KeyboardCallback writes the entered quantity into the item and saves it through the
 * controller. For the brand matching a fixed company literal, values come from the display list,
 * are shown read-only, and are saved immediately while editable.
 */
package vn.com.quademex.smi_mobile.shelfshare;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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

public class ShelfFragment extends YFragment {
    private ShelfShareController shareController;
    private ListView list_SKU;
    private BrandInfo brand;
    private QuestionAdapter questionAdapter;
    private List<catInfo> cats;
    private ShelfShareResult resultInfo;
    private ProgressDialog dialog;
    private int CategoryId;
    private TextView txtDisplayValue;
    private Integer disValue;
    /**
     * Defaults to true but is overwritten from the arguments; when false, no value button gets a
     * click listener.
     */
    private boolean STATUS = true;
    private List<ResultDisplayInfo> displayList;
    private HashMap<Integer, Integer> display_value = new HashMap<>();
    /**
     * Makes the edited-after-upload alert appear at most once per fragment instance.
     */
    boolean notiUpdate = false;

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getView() != null) {
            // The listener removes itself on its first call, so the size check runs once. The
            // version check picks the newer remove method from API 16 and the older name below it.
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    int width = view.getMeasuredWidth();
                    int height = view.getMeasuredHeight();
                    // A zero size means the view is not laid out yet; this page then leaves the
                    // dialog open for another page to close.
                    if (width != 0 && height != 0) {
                        ((ShelfActivity) getActivity()).cancelDialog();
                    }
                }
            });
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        YView view = YView.from(inflater, R.layout.shelf_fragment);
        list_SKU = view.find(R.id.list_SKU).AsListView();
        // Each page has its own controller, separate from the activity's.
        shareController = new ShelfShareController();
        if (getArguments() != null) {
            brand = (BrandInfo) getArguments().getSerializable("brand");
            resultInfo = (ShelfShareResult) getArguments().getSerializable("info");
            STATUS = getArguments().getBoolean("STATUS");
            CategoryId = getArguments().getInt("CategoryId");

            if (getArguments().getSerializable("DisplayList") != null) {
                displayList = (List<ResultDisplayInfo>) getArguments().getSerializable("DisplayList");
            }
            // Loading starts only when arguments exist; without them the list stays empty.
            new LoadDataHandler(shareController).execute();
        }
        return view.getView();
    }

    @Override
    protected void afterActivityCreated(Bundle savedInstanceState) {

    }

    public class LoadDataHandler extends AsyncTask<Void, Void, BrandInfo> {
        private ShelfShareController controller;

        public LoadDataHandler(ShelfShareController controller) {
            this.controller = controller;
        }

        @Override
        protected BrandInfo doInBackground(Void... params) {
            // Fills each category's item list in place on the brand object, using the report's
            // upload state and id and the category id from the arguments.
            if (brand.getCats() != null && brand.getCats().size() != 0) {
                for (catInfo cat : brand.getCats()) {
                    cat.setList(controller.getQuestion(cat.getCompany(), cat.getCategory(), resultInfo.getIsUpload(), (int) resultInfo.get_id(), CategoryId));
                }
            }
            return brand;
        }

        @Override
        protected void onPostExecute(BrandInfo brandInfo) {
            super.onPostExecute(brandInfo);

            // Runs on the main thread; the adapter uses the same category objects that were just
            // filled.
            questionAdapter = new QuestionAdapter(getContext(), brandInfo.getCats());
            list_SKU.setAdapter(questionAdapter);
        }
    }

    public class QuestionAdapter extends BaseAdapter {
        private Context context;
        private List<catInfo> cats;

        public QuestionAdapter(Context context, List<catInfo> cats) {
            this.context = context;
            this.cats = cats;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // One list row per category; that category's items are rendered as answer views inside
            // panelAnswers.
            catInfo cat = cats.get(position);

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.survey_view_question, parent, false);
            }
            TextView txtQuestion = (TextView) convertView.findViewById(R.id.txtQuestion);
            TextView txtHelp = (TextView) convertView.findViewById(R.id.txtHelp);
            TextView txtPosition = (TextView) convertView.findViewById(R.id.txtPosition);
            TextView txtCount = (TextView) convertView.findViewById(R.id.txtCount);
            LinearLayout panelAnswers = (LinearLayout) convertView.findViewById(R.id.panelAnswers);

            // Shows the total number of categories and the 1-based row index, so the third of five
            // rows shows 3 and 5.
            txtCount.setText(getCount() + "");
            txtPosition.setText((position + 1) + "");
            if (cat.getCategory() != null) {
                txtQuestion.setText(cat.getCategory());
            }

            if (cat.getQuestion() != null) {
                txtHelp.setText(cat.getQuestion());
            }

            // convertView may be a recycled row from another category, so its old answer views
            // must be cleared or they would pile up.
            panelAnswers.removeAllViews();
            if (cat.getList() == null || cat.getList().size() <= 0) {
                return convertView;
            }
            // Render input of answers
            for (int i = 0; i < cat.getList().size(); i++) {
                final ShelfShareResultItems answer = cat.getList().get(i);
                YView viewAnswer = YView.from(getLayoutInflater(), R.layout.survey_view_answer_number);
                txtDisplayValue = viewAnswer.find(R.id.txtDisplayValue).AsTextView();
                viewAnswer.find(R.id.txtPosition).setText((i + 1) + "");
                viewAnswer.find(R.id.txtAnswer).setText(answer.getQuestionName());

                final Button btnValue = viewAnswer.find(R.id.btnValue).AsButton();

                // Only the brand matching the fixed literal takes its values from the display
                // list.
                if (cat.getCompany().equalsIgnoreCase("SAMSUNG")) {
                    if (displayList != null && displayList.size() != 0) {
                        // A display entry whose id matches the item sets the button to its value
                        // and disables it. While editable, it also saves that value as the
                        // quantity, then stops. A non-matching entry shows the item's stored
                        // quantity, also disabled. For example, with entries for ids 10 and 20 and
                        // an item id of 20, the first pass shows the stored quantity and the
                        // second overwrites it with the display value.
                        for (ResultDisplayInfo display : displayList) {
                            if (display.getSheftShareId() == answer.getQuestionId()) {
                                display_value.put(position, display.getDisplayValue());
                                btnValue.setText(display.getDisplayValue() + "");
                                btnValue.setEnabled(false);

                                if (STATUS == true) {
                                    ShelfShareResultItems valueDisplay = new ShelfShareResultItems();
                                    valueDisplay.setResultId(resultInfo.get_id());
                                    valueDisplay.setItemId(answer.getQuestionId());
                                    valueDisplay.setQuestionName(answer.getQuestionName());
                                    valueDisplay.setQuantity(display.getDisplayValue());

                                    shareController.setValue(valueDisplay);
                                }
                                break;
                            } else if (answer.getQuantity() == null) {
                                btnValue.setText("");
                                btnValue.setEnabled(false);
                            } else {
                                btnValue.setText(answer.getQuantity() + "");
                                btnValue.setEnabled(false);
                            }
                        }
                    } else {
                        // Without a display list, the stored quantity is shown and the button is
                        // not disabled, so it stays editable.
                        if (answer.getQuantity() == null) {
                            btnValue.setText("");
                        } else {
                            btnValue.setText(answer.getQuantity() + "");
                        }
                    }
                } else {
                    if (answer.getQuantity() == null) {
                        btnValue.setText("");
                    } else {
                        btnValue.setText(answer.getQuantity() + "");
                    }
                }
                // The tag carries the item object to KeyboardCallback.onDone.
                btnValue.setTag(answer);
                // Disabled buttons receive no clicks, so display-filled values cannot be edited
                // even while STATUS is true.
                if (STATUS == true) {
                    btnValue.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Button txtDialog = (Button) v;
                            String value = txtDialog.getText().toString();
                            // The current text becomes the keypad's starting value; empty or
                            // non-numeric text leaves it null.
                            Integer number = null;
                            if (!StringUtils.isEmpty(value)) {
                                try {
                                    number = Integer.parseInt(value);
                                } catch (Exception ex) {
                                }
                            }

                            KeyboardNumberDialogV2.show(getContext(), new KeyboardCallback(txtDialog, position), number);
                        }
                    });
                }
                panelAnswers.addView(viewAnswer.getView());
            }
            return convertView;
        }

        @Override
        public int getCount() {
            if (cats != null) {
                return cats.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (cats != null) {
                return cats.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            if (cats != null) {
                // Each row's id is its category's own id.
                return cats.get(position).get_id();
            }
            return 0;
        }
    }

    /**
     * Receives the keypad result for one button and saves it into the item carried in that
     * button's tag.
     */
    public class KeyboardCallback implements KeyboardNumberDialogV2.CallBack {
        final Button text;
        final int position;

        public KeyboardCallback(Button text, int position) {
            this.text = text;
            this.position = position;
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onDone(Integer number) {
            // The tag holds the same item object as the category's list, so this in-place change
            // is also what the adapter sees.
            final ShelfShareResultItems answer = (ShelfShareResultItems) text.getTag();
            answer.setResultId(resultInfo.get_id());
            answer.setItemId(answer.getQuestionId());
            answer.setQuestionName(answer.getQuestionName());
            // A cleared keypad saves a null quantity, which the activity's save check then reports
            // as missing for brands it checks.
            if (number == null) {
                text.setText(null);
                answer.setQuantity(number);
                shareController.setValue(answer);
            } else {
                String newVal = String.valueOf(number);
                text.setText(newVal);
                answer.setQuantity(number);
                shareController.setValue(answer);

                // For reports already in upload state 1 or 2, every non-null edit calls
                // updateStatus but the alert is shown once. For example, two edits give one alert
                // and two status updates.
                if (resultInfo.getIsUpload() == 2 || resultInfo.getIsUpload() == 1) {
                    if (notiUpdate == false) {
                        Alert("Bạn đã chỉnh sửa số lượng tại " + brand.getCompany() + "-" + answer.getQuestionName());
                        notiUpdate = true;

                    }
                    shareController.updateStatus(resultInfo);
                }
            }
        }
    }
}
