/*
 * Lets a user fill in one survey for a shop and send it for checking. onCreate loads or creates a
 * SurveyResultInfo held in RESULT and the full SurveyInfo held in SURVEY. SurveyAdapter then
 * builds one row per question, and each answer widget reads from and writes straight into RESULT.
 * The group spinner narrows the list through the adapter's filter, and the save button validates
 * answers before VerifySurveyHandler posts the result and marks it status 1 on success. Image and
 * date answers pass their question and answer ids through Preferences under QID and AID, so the
 * click that stores them must come before the callback that reads them.
 */
package vn.com.quademex.smi_mobile.surveys;

import vn.com.quademex.smi_mobile.core.URLs;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import vn.com.quademex.smi_mobile.R;
import vn.com.quademex.smi_mobile.base.FileInfo;
import vn.com.quademex.smi_mobile.base.ShopInfo;
import vn.com.quademex.smi_mobile.core.DateTime;
import vn.com.quademex.smi_mobile.core.HttpUtils;
import vn.com.quademex.smi_mobile.core.Preferences;
import vn.com.quademex.smi_mobile.core.ResponseModel;
import vn.com.quademex.smi_mobile.surveys.data.SurveyAnswerInfo;
import vn.com.quademex.smi_mobile.surveys.data.SurveyInfo;
import vn.com.quademex.smi_mobile.surveys.data.SurveyQuestionInfo;
import vn.com.quademex.smi_mobile.surveys.data.SurveyResultInfo;
import vn.com.quademex.smi_mobile.ui.AppContext;
import vn.com.quademex.smi_mobile.ui.DatePickerFragment;
import vn.com.quademex.smi_mobile.ui.ImagePicker;
import vn.com.quademex.smi_mobile.ui.KeyboardNumberDialog;
import vn.com.quademex.smi_mobile.ui.PhotoAcyivity;
import vn.com.quademex.smi_mobile.ui.SurveyGroupSpinner;
import vn.com.welrinix.library.YAdapter;
import vn.com.welrinix.library.YView;
import vn.com.welrinix.library.annotation.Bind;
import vn.com.welrinix.library.annotation.Clicked;
import vn.com.welrinix.library.core.StringUtils;

/**
 * Acts as the spinner's callback for group picks and as the click listener for the save button;
 * picked images come back through the base class hooks onActivityResult and onImage.
 */
public class EditorSurveyActivity extends PhotoAcyivity implements SurveyGroupSpinner.Callback, View.OnClickListener {
    /**
     * onCreate reads Shop, SurveyId and ResultId only after super.onCreate, and a ResultId above
     * zero takes priority over SurveyId.
     */
    @Bind
    private ShopInfo Shop;
    @Bind
    private long SurveyId;
    @Bind
    private long ResultId;
    @Bind
    private int CategoryId;

    /**
     * RESULT holds the answers being edited, keyed by question id and answer id through putItem,
     * getItemValue and remoteItem; every widget writes here, and it is what gets saved, deleted or
     * sent for checking. SURVEY supplies the questions and their answer definitions.
     */
    private SurveyResultInfo RESULT;
    private SurveyInfo SURVEY;

    /**
     * btnSave, ddlGroup and listView1 are used in onCreate without being looked up in this class,
     * so they must already be set once setContentView returns.
     */
    private ImageButton btnSave;

    private SurveyGroupSpinner ddlGroup;

    private ListView listView1;

    /**
     * Row rebuilding and group filtering both go through this one adapter; callbacks call
     * notifyDataSetChanged on it after writing to RESULT so that rows redraw with the stored
     * values.
     */
    private SurveyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content is set, which is why this comes
        // before super.onCreate and setContentView.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.survey_activity_editor);

        // An existing result id wins: the result is loaded first and its own survey id picks the
        // survey. If either lookup returns null, the screen closes before any widget is touched.
        if (ResultId > 0) {
            RESULT = AppContext.getSurveyController().getResult(ResultId);
            if (RESULT == null) {
                finish();
                return;
            }
            SURVEY = AppContext.getSurveyController().fullySurvey(RESULT.getSurveyId());

            if (SURVEY == null) {
                finish();
                return;
            }
        } else {
            // Without a result id, the survey comes from SurveyId, and the shop's open draft for
            // that survey is reused if one exists.
            SURVEY = AppContext.getSurveyController().fullySurvey(SurveyId);

            if (SURVEY == null) {
                finish();
                return;
            }
            RESULT = AppContext.getSurveyController().getDraft(Shop.getId(), SurveyId);
            if (RESULT == null) {
                // A new result is saved at once, so it is in storage before editing starts and the
                // back dialog can later keep or delete it.
                RESULT = new SurveyResultInfo(Shop.getId(), SURVEY);
                RESULT.setCreatedTime(System.currentTimeMillis());
                RESULT.setUploadedTime(0);
                AppContext.getSurveyController().saveOrUpdate(RESULT);
            }
        }
        // Status 0 marks an editable result. The same check enables each answer widget in getView
        // and decides whether pressing back asks to save.
        if (RESULT.getStatus() == 0) {
            btnSave.setVisibility(View.VISIBLE);
        } else {
            btnSave.setVisibility(View.GONE);
        }
        // Rows hold editable children, so items must let those children take focus or the text
        // fields could not be typed into.
        listView1.setItemsCanFocus(true);
        adapter = new SurveyAdapter(this, listView1);
        ddlGroup.setCallback(this);
        // The spinner is loaded with the same question list the adapter shows, and its picks come
        // back through onSelected.
        ddlGroup.load(SURVEY.getQuestions());
        adapter.setSource(SURVEY.getQuestions());
        // Replaces the VM policy with one built from an empty builder, so no VM policy checks stay
        // enabled afterwards.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
    }

    @Override
    public void onBackPressed() {
        // Only an editable result prompts. The negative button saves RESULT and closes, while the
        // positive button deletes the stored result by its id and closes, so leaving this way also
        // discards a draft that was loaded. A submitted result, or a null one left by an early
        // finish, gets the default back behavior.
        if (RESULT != null && RESULT.getStatus() == 0) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setMessage("Bạn muốn lưu tạm dữ liệu phát sinh vào bộ nhớ không?")
                    .setNegativeButton("Đồng ý", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            AppContext.getSurveyController().saveOrUpdate(RESULT);
                            finish();
                        }
                    })
                    .setPositiveButton("Không", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            AppContext.getSurveyController().deleteResult(RESULT.get_id());
                            finish();
                        }
                    }).create();
            dialog.show();
        } else {
            super.onBackPressed();
        }
    }

    public ListAnsterType CheckListAnwer(List<SurveyAnswerInfo> listAnswerInfo) {

        ListAnsterType listAnsterType = new ListAnsterType(false, false, false, false, false, false);

        if (listAnswerInfo != null && listAnswerInfo.size() > 0) {

            for (SurveyAnswerInfo answerInfo : listAnswerInfo) {

                if ("N".equals(answerInfo.getType())) {
                    listAnsterType.IsN = true;
                }
                if ("C".equals(answerInfo.getType())) {
                    listAnsterType.IsC = true;
                }
                if ("D".equals(answerInfo.getType())) {
                    listAnsterType.IsD = true;
                }
                if ("I".equals(answerInfo.getType())) {
                    listAnsterType.IsI = true;
                }
                if ("T".equals(answerInfo.getType())) {
                    listAnsterType.IsT = true;
                }
            }
        }
        return listAnsterType;
    }


    /**
     * Holds one flag per answer type code. The constructor takes its arguments in the order N, T,
     * R, C, I, D, which is not the field order, so callers must match positions by parameter name.
     */
    public class ListAnsterType {
        public Boolean IsN;
        public Boolean IsR;
        public Boolean IsC;
        public Boolean IsT;
        public Boolean IsD;
        public Boolean IsI;

        public ListAnsterType(Boolean IsNin, Boolean IsTin, Boolean IsRin, Boolean IsCin, Boolean IsIin, Boolean IsDin) {

            IsC = IsCin;
            IsD = IsDin;
            IsI = IsIin;
            IsN = IsNin;
            IsR = IsRin;
            IsT = IsTin;
        }


    }


    /**
     * Passes the chosen group text to the adapter filter. An empty item shows every question
     * again, because performFiltering returns allItems for an empty constraint.
     */
    @Override
    public void onSelected(String item) {
        adapter.getFilter().filter(item);
    }

    /**
     * Checks every question before anything is sent and stops at the first gap. The alert names
     * the group and the question, and for per-answer checks also the answer. Questions with no
     * answers are skipped, and any exception raised along the way is shown as a notice instead of
     * being thrown.
     */
    @Clicked(R.id.btnSave)
    @Override
    public void onClick(View view) {


        try {

            // Required counts as false when the question leaves it null.
            for (SurveyQuestionInfo s : SURVEY.getQuestions()) {
                boolean Required = false;
                if (s.getRequired() != null) {
                    Required = s.getRequired();
                }
                if (s.getAnswers() == null || s.getAnswers().size() == 0) {
                    continue;
                }
                if (Required == true) {
                    if (StringUtils.IsNullOrWhiteSpace(s.getType()) || "T".equals(s.getType()) || "N".equals(s.getType()) || "I".equals(s.getType()) || "D".equals(s.getType())) {


                        for (SurveyAnswerInfo c : s.getAnswers()) {

                            String dataValue = "";
                            // A null or whitespace stored value leaves dataValue empty, and the
                            // next check rejects that.
                            if (!StringUtils.IsNullOrWhiteSpace(RESULT.getItemValue(s.getId(), c.getId()))) {
                                dataValue = RESULT.getItemValue(s.getId(), c.getId());
                            }
                            if (StringUtils.IsNullOrWhiteSpace(dataValue)) {
                                Alert("Vui thực hiện mục " + s.getGroup() + " -> " + s.getQuestion() + " -> " + c.getAnswer());
                                return;
                            }
                        }
                    } else if ("R".equals(s.getType()) || "C".equals(s.getType())) {

                        // at least one answer of a choice question must be picked
                        boolean obj = false;
                        for (SurveyAnswerInfo c : s.getAnswers()) {

                            if (!StringUtils.IsNullOrWhiteSpace(RESULT.getItemValue(s.getId(), c.getId()))) {
                                obj = true;
                                break;
                            }
                        }
                        if (obj == false) {
                            Alert("Vui thực hiện mục " + s.getGroup() + " -> " + s.getQuestion());
                            return;
                        }
                    }
                } else {
                    // For optional questions only the text-like types are checked, and only
                    // answers whose own Required flag is true must be filled; optional R and C
                    // questions pass untouched. Example: an optional T question whose second
                    // answer is marked required fails only if that second answer is blank.
                    if (StringUtils.IsNullOrWhiteSpace(s.getType()) || "T".equals(s.getType()) || "N".equals(s.getType()) || "I".equals(s.getType()) || "D".equals(s.getType())) {


                        for (SurveyAnswerInfo c : s.getAnswers()) {

                            boolean Dependency = false;
                            if (c.getRequired() != null) {
                                Dependency = c.getRequired();
                            }

                            if (Dependency == false) {
                                continue;
                            }

                            String dataValue = "";
                            if (!StringUtils.IsNullOrWhiteSpace(RESULT.getItemValue(s.getId(), c.getId()))) {
                                dataValue = RESULT.getItemValue(s.getId(), c.getId());
                            }
                            if (StringUtils.IsNullOrWhiteSpace(dataValue)) {
                                Alert("Vui thực hiện mục " + s.getGroup() + " -> " + s.getQuestion() + " -> " + c.getAnswer());
                                return;
                            }
                        }
                    }
                }

            }

            // Validation passed. The check request runs in the background, and only its response
            // decides whether RESULT becomes submitted.
            executeAsyncTask(new VerifySurveyHandler(EditorSurveyActivity.this, RESULT));

        } catch (Exception ex) {
            Alert(R.drawable.ic_launcher, "Thông báo", ex.getMessage());
        }
    }


    /**
     * Posts the single result to the survey check URL behind a progress dialog that cannot be
     * cancelled, and on status 200 finalizes RESULT on the UI thread. The result passed in is the
     * same object as RESULT.
     */
    class VerifySurveyHandler extends AsyncTask<Void, Void, ResponseModel> {
        private ProgressDialog dialog;
        private Context context;
        private SurveyResultInfo result;

        public VerifySurveyHandler(Context context, SurveyResultInfo result) {
            this.result = result;
            this.context = context;
            this.dialog = new ProgressDialog(this.context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Đang kiểm tra báo cáo, vui lòng đợi trong giây lát...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected ResponseModel doInBackground(Void... param) {
            ResponseModel hr = null;
            try {
                List<SurveyResultInfo> results = new ArrayList<>();
                results.add(result);
                // The upload takes a list, so the one result is wrapped in it. Any exception
                // becomes a status 500 response carrying the exception message, which
                // onPostExecute then shows.
                hr = HttpUtils.uploadObjectWithResponse(results, URLs.SURVEY_CHECK, null);
            } catch (Exception e) {
                hr = new ResponseModel(500, e.getMessage());
            }
            return hr;
        }

        @Override
        protected void onPostExecute(ResponseModel response) {
            super.onPostExecute(response);
            dialog.dismiss();
            // On success, start and end times are both set to now, the uploaded time is reset to 0
            // and the status is set to 1 before saving. The save button is hidden and the rows are
            // redrawn; since getView enables widgets only for status 0, they come back disabled.
            // Any other status shows the response content.
            if (response.StatusCode == 200) {
                RESULT.setStartTime(System.currentTimeMillis());
                RESULT.setEndTime(System.currentTimeMillis());
                RESULT.setUploadedTime(0);
                RESULT.setStatus(1);
                AppContext.getSurveyController().saveOrUpdate(RESULT);
                btnSave.setVisibility(View.GONE);
                Alert("Lưu báo cáo thành công");
                adapter.notifyDataSetChanged();
            } else {
                Alert(R.drawable.ic_launcher, "Thông báo", response.Content);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {

        // Only request code 234 is handled here, and other codes go to the base class. A null
        // bitmap means nothing was picked, so nothing is stored.
        if (234 == requestCode) {

            Bitmap bitmap = ImagePicker.getImageFromResult(this, requestCode, resultCode, imageReturnedIntent);

            if (bitmap != null) {
                try {
                    // The picked image is written as a JPEG at quality 60 into the image
                    // directory, under the name getFileName gives. The stream is closed and the
                    // bitmap recycled before the path is used.
                    File output = new File(getImageDir(), getFileName());
                    FileOutputStream fOutput = new FileOutputStream(output.getPath());
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fOutput);
                    fOutput.close();
                    bitmap.recycle();
                    FileInfo fi = new FileInfo(output);
                    sendNotify(fi);
                    Log.d("TIMEPHOTOT", "file:" + fi);
                    Log.d("TIMEPHOTOT", "RESULT:" + output.getPath());

                    // QID and AID were stored by the camera button click in getView. If either is
                    // missing, the file is still written but is not linked to an answer.
                    Long QID = Preferences.getLong("QID");
                    Long AID = Preferences.getLong("AID");
                    if (QID != null && AID != null) {
                        RESULT.putItem(QID, AID, output.getPath());
                        adapter.notifyDataSetChanged();
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    Alert("Error: " + ex.getMessage());
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        }
    }

    @Override
    protected void onImage(long id, int type, String filePath) {
        // Only type 5000 is treated as a survey answer image. Its path goes to the answer last
        // recorded under QID and AID, the same way onActivityResult handles it.
        if (type == 5000) {
            Long QID = Preferences.getLong("QID");
            Long AID = Preferences.getLong("AID");
            if (QID != null && AID != null) {
                RESULT.putItem(QID, AID, filePath);
                adapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Keeps two lists: allItems is the full question list used as the filter's source, while the
     * list passed to setData is what the rows show. setSource gives each its own new ArrayList, so
     * filtering never changes the survey's own question list.
     */
    public class SurveyAdapter extends YAdapter<SurveyQuestionInfo> implements Filterable {
        private ArrayList<SurveyQuestionInfo> allItems = null;

        public SurveyAdapter(Context context, ListView listView) {
            // Registers itself on the list view while it is being constructed, so the list is
            // wired before setSource fills it.
            super(context, listView, 0);
            listView.setAdapter(this);
        }

        public void setSource(List<SurveyQuestionInfo> items) {
            if (items != null) {
                allItems = new ArrayList<>(items);
                setData(new ArrayList<>(items));
            } else {
                // A null source clears both lists, and the filter then returns no rows whatever
                // the constraint.
                allItems = null;
                setData(null);
            }
        }

        @Override
        public void setData(ArrayList<SurveyQuestionInfo> data) {
            super.setData(data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, so each redraw
            // rebuilds the answer widgets from RESULT. That is why callbacks only need
            // notifyDataSetChanged after writing a value.
            SurveyQuestionInfo info = (SurveyQuestionInfo) getItem(position);

            YView layout = YView.from(getLayoutInflater(), R.layout.survey_view_question);
            layout.find(R.id.txtQuestion).setText(info.getQuestion());
            // Shows the row's 1-based position and the number of rows currently shown, which
            // shrinks while a group filter is active.
            layout.find(R.id.txtPosition).setText(position + 1);
            layout.find(R.id.txtCount).setText(this.getCount());
            layout.find(R.id.txtHelp).setText(info.getHelp()).setVisibility(StringUtils.IsNullOrWhiteSpace(info.getHelp()) ? View.GONE : View.VISIBLE);

            LinearLayout panelAnswer = (LinearLayout) layout.find(R.id.panelAnswers).AsView();

            if (info.getAnswers() != null && info.getAnswers().size() > 0) {
                // position2 numbers only number, image, date and text answers; radio and checkbox
                // answers are not numbered. hasCheckbox records whether any answer was drawn as a
                // checkbox, and that decides below whether the radio buttons are grouped.
                int position2 = 0;
                boolean hasCheckbox = false;
                for (SurveyAnswerInfo answer : info.getAnswers()) {
                    if ((!StringUtils.IsNullOrWhiteSpace(info.getType()) && "N".equals(info.getType())) || (!StringUtils.IsNullOrWhiteSpace(answer.getType()) && "N".equals(answer.getType()))) {

                        YView answerLayout = YView.from(getLayoutInflater(), R.layout.survey_view_answer_number);
                        answerLayout.find(R.id.txtPosition).setText(++position2);
                        answerLayout.find(R.id.txtAnswer).setText(answer.getAnswer());
                        Integer intValue = null;
                        // A stored value that is not a whole number leaves intValue null, so the
                        // button shows no number instead of failing.
                        String value = RESULT.getItemValue(answer.getQId(), answer.getId());
                        if (!StringUtils.IsNullOrWhiteSpace(value)) {
                            try {
                                intValue = Integer.parseInt(value);
                            } catch (Exception ex) {

                            }

                        }
                        answerLayout.find(R.id.btnValue).setEnabled(RESULT.getStatus() == 0).setTag(answer)
                                .setText(intValue).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The button's current text seeds the number dialog, and
                                // KeyboardCallback writes the chosen value back to both the button
                                // and RESULT.
                                Button btnRequest = (Button) view;
                                String txtRequest = btnRequest.getText().toString();
                                Integer intValue = null;
                                if (!StringUtils.isEmpty(txtRequest)) {
                                    try {
                                        intValue = Integer.parseInt(txtRequest);
                                    } catch (Exception ex) {

                                    }
                                }
                                KeyboardNumberDialog.show(EditorSurveyActivity.this, new KeyboardCallback(btnRequest), intValue);
                            }
                        });

                        panelAnswer.addView(answerLayout.getView());
                    } else if ((!StringUtils.IsNullOrWhiteSpace(info.getType()) && "R".equals(info.getType())) || (!StringUtils.IsNullOrWhiteSpace(answer.getType()) && "R".equals(answer.getType()))) {
                        RadioButton cmd = (RadioButton) YView.from(getLayoutInflater(), R.layout.survey_view_answer_radio).AsView();
                        // A radio starts checked only when the stored value equals this answer's
                        // own value.
                        String answerQid = RESULT.getItemValue(answer.getQId(), answer.getId());
                        cmd.setTag(answer);
                        cmd.setEnabled(RESULT.getStatus() == 0);
                        cmd.setText(answer.getAnswer());
                        cmd.setChecked(StringUtils.equals(answerQid, answer.getValue()));
                        // A click stores the answer's value when the button ends up checked and
                        // removes it otherwise. When the question's radios are grouped,
                        // RadioListener also clears the other answers.
                        cmd.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                boolean isChecked = ((RadioButton) view).isChecked();
                                SurveyAnswerInfo answerInfo = (SurveyAnswerInfo) view.getTag();
                                if (!isChecked) {
                                    RESULT.remoteItem(answerInfo.getQId(), answerInfo.getId());
                                } else {
                                    RESULT.putItem(answerInfo.getQId(), answerInfo.getId(), answerInfo.getValue());
                                }
                            }
                        });
                        panelAnswer.addView(cmd);
                    } else if ((!StringUtils.IsNullOrWhiteSpace(info.getType()) && "C".equals(info.getType())) || (!StringUtils.IsNullOrWhiteSpace(answer.getType()) && "C".equals(answer.getType()))) {
                        RadioButton cmd = (RadioButton) YView.from(getLayoutInflater(), R.layout.survey_view_answer_checkbox).AsView();
                        // Checkbox answers share the same store-or-remove click handling. Setting
                        // hasCheckbox keeps the whole question out of radio grouping, so each
                        // checkbox toggles on its own.
                        hasCheckbox = true;
                        String answerQid = RESULT.getItemValue(answer.getQId(), answer.getId());
                        cmd.setTag(answer);
                        cmd.setEnabled(RESULT.getStatus() == 0);
                        cmd.setText(answer.getAnswer());
                        cmd.setChecked(StringUtils.equals(answerQid, answer.getValue()));
                        cmd.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                boolean isChecked = ((RadioButton) view).isChecked();
                                SurveyAnswerInfo answerInfo = (SurveyAnswerInfo) view.getTag();
                                if (!isChecked) {
                                    RESULT.remoteItem(answerInfo.getQId(), answerInfo.getId());
                                } else {
                                    RESULT.putItem(answerInfo.getQId(), answerInfo.getId(), answerInfo.getValue());
                                }
                            }
                        });
                        panelAnswer.addView(cmd);
                    } else if ((!StringUtils.IsNullOrWhiteSpace(info.getType()) && "I".equals(info.getType())) || (!StringUtils.IsNullOrWhiteSpace(answer.getType()) && "I".equals(answer.getType()))) {
                        YView answerLayout = YView.from(getLayoutInflater(), R.layout.survey_view_answer_image);
                        answerLayout.find(R.id.txtPosition).setText(++position2);
                        answerLayout.find(R.id.txtAnswer).setText(answer.getAnswer());
                        // The camera button records this answer's question and answer ids in
                        // Preferences before opening the picker. The picked image comes back later
                        // in onActivityResult, which reads those ids to know where the path
                        // belongs.
                        ImageButton button = answerLayout.find(R.id.btnCamera).setEnabled(RESULT.getStatus() == 0)
                                .setTag(answer).setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        SurveyAnswerInfo answerInfo = (SurveyAnswerInfo) v.getTag();
                                        Preferences.put("QID", String.valueOf(answerInfo.getQId()));
                                        Preferences.put("AID", String.valueOf(answerInfo.getId()));
                                        ImagePicker.pickImage(EditorSurveyActivity.this, "Select your image:");
                                    }
                                }).AsImageButton();

                        // A stored path, if any, is shown on the camera button itself as the
                        // answer's preview.
                        String url = RESULT.getItemValue(answer.getQId(), answer.getId());

                        if (!StringUtils.IsNullOrWhiteSpace(url)) {
                            AppContext.getImageLoader().DisplayImage(url, button);
                        }
                        panelAnswer.addView(answerLayout.getView());
                    } else if ((!StringUtils.IsNullOrWhiteSpace(info.getType()) && "D".equals(info.getType())) || (!StringUtils.IsNullOrWhiteSpace(answer.getType()) && "D".equals(answer.getType()))) {
                        YView answerLayout = YView.from(getLayoutInflater(), R.layout.survey_view_answer_date);
                        answerLayout.find(R.id.txtPosition).setText(++position2);
                        answerLayout.find(R.id.txtAnswer).setText(answer.getAnswer());
                        // A date answer is stored as the string the picker returns and is shown as
                        // the button text.
                        String dateValue = RESULT.getItemValue(answer.getQId(), answer.getId());
                        answerLayout.find(R.id.btnValue).setEnabled(RESULT.getStatus() == 0).setTag(answer).setText(dateValue)
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        SurveyAnswerInfo answerInfo = (SurveyAnswerInfo) view.getTag();
                                        // The button text is parsed as dd-MM-yyyy so the picker
                                        // opens on the current value, with MONTH zero-based as
                                        // Calendar gives it. Example: day 05 and month 03 give DAY
                                        // 5 and MONTH 2. Text that fails to parse leaves the
                                        // bundle empty.
                                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                                        Button btnRequest = (Button) view;
                                        String txtRequest = btnRequest.getText().toString();
                                        // The ids go to Preferences because the clear and date-set
                                        // listeners read them back from there instead of capturing
                                        // answerInfo.
                                        Preferences.put("QID", String.valueOf(answerInfo.getQId()));
                                        Preferences.put("AID", String.valueOf(answerInfo.getId()));
                                        DatePickerFragment pickerFragment = new DatePickerFragment();
                                        Bundle bundle = new Bundle();
                                        if (!StringUtils.isEmpty(txtRequest)) {
                                            try {
                                                Calendar calendar = DateTime.getCalendar();
                                                calendar.setTime(sdf.parse(txtRequest));
                                                bundle.putInt("YEAR", calendar.get(Calendar.YEAR));
                                                bundle.putInt("MONTH", calendar.get(Calendar.MONTH));
                                                bundle.putInt("DAY", calendar.get(Calendar.DAY_OF_MONTH));
                                            } catch (Exception ex) {
                                            }
                                        }
                                        pickerFragment.setArguments(bundle);
                                        // Clearing removes the stored date for the recorded ids
                                        // and redraws the rows, which empties the button text.
                                        pickerFragment.setOnClear(new DatePickerFragment.OnClearListener() {
                                            @Override
                                            public void onClear() {
                                                Long QID = Preferences.getLong("QID");
                                                Long AID = Preferences.getLong("AID");
                                                if (QID != null && AID != null) {
                                                    RESULT.remoteItem(QID, AID);
                                                    adapter.notifyDataSetChanged();
                                                }
                                            }
                                        });
                                        // A picked date is stored under the recorded ids as the
                                        // string the fragment supplies, and the redraw puts that
                                        // string on the button.
                                        pickerFragment.setOnDateSet(new DatePickerFragment.OnDateSetListener() {
                                            @Override
                                            public void onDateSet(int day, int month, int year, String date) {
                                                Long QID = Preferences.getLong("QID");
                                                Long AID = Preferences.getLong("AID");
                                                if (QID != null && AID != null) {
                                                    RESULT.putItem(QID, AID, date);
                                                    adapter.notifyDataSetChanged();
                                                }

                                            }
                                        });
                                        pickerFragment.show(getSupportFragmentManager(), "SURVEY");
                                    }
                                });
                        panelAnswer.addView(answerLayout.getView());
                    } else {
                        // A text answer is saved on every edit through EditEvent and again when
                        // the keyboard's done action fires, which also hides the keyboard. The
                        // handler returns false for other actions so their default handling goes
                        // on.
                        YView answerLayout = YView.from(getLayoutInflater(), R.layout.survey_view_answer_text);
                        answerLayout.find(R.id.txtPosition).setText(++position2);
                        answerLayout.find(R.id.txtAnswer).setText(answer.getAnswer());
                        String value = RESULT.getItemValue(answer.getQId(), answer.getId());
                        EditText control = answerLayout.find(R.id.txtValue)
                                .setTag(answer)
                                .setEnabled(RESULT.getStatus() == 0)
                                .setText(value).AsEditText();
                        control.addTextChangedListener(new EditEvent(answer));
                        control.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                            @Override
                            public boolean onEditorAction(TextView v, int actionId,
                                                          KeyEvent event) {
                                if (actionId == EditorInfo.IME_ACTION_DONE) {
                                    SurveyAnswerInfo answer = (SurveyAnswerInfo) v.getTag();
                                    RESULT.putItem(answer.getQId(), answer.getId(), ((EditText) v).getText().toString());
                                    hideKeyboard(EditorSurveyActivity.this);
                                    return true;
                                }
                                return false;
                            }
                        });
                        panelAnswer.addView(answerLayout.getView());
                    }

                }
                // When the question has no checkbox answer, every RadioButton in the panel gets a
                // RadioListener so that choosing one clears the rest. A panel holding any checkbox
                // is left ungrouped.
                if (!hasCheckbox) {
                    createRadioGroup(panelAnswer);
                }

            }

            return layout.getView();
        }

        /**
         * Matches when text contains pattern after both pass through unAccent and lowerCase; if
         * either is null or blank there is no match.
         */
        Filter nameFilter = new Filter() {
            public boolean equals(String text, String pattern) {
                boolean result = false;
                if (!StringUtils.IsNullOrWhiteSpace(text) && !StringUtils.IsNullOrWhiteSpace(pattern)) {
                    text = StringUtils.lowerCase(StringUtils.unAccent(text));
                    pattern = StringUtils.lowerCase(StringUtils.unAccent(pattern));
                    result = text.contains(pattern);
                }
                return result;
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                // A null allItems gives an empty result, an empty constraint gives every question,
                // and any other constraint gives the questions whose group matches it.
                if (allItems != null) {
                    if (!StringUtils.isEmpty(constraint)) {
                        List<SurveyQuestionInfo> suggestions = new ArrayList<>();
                        for (SurveyQuestionInfo cust : allItems) {
                            if (equals(cust.getGroup(), String.valueOf(constraint))) {
                                suggestions.add(cust);
                            }
                        }
                        FilterResults filterResults = new FilterResults();
                        filterResults.values = suggestions;
                        filterResults.count = suggestions.size();
                        return filterResults;
                    } else {
                        FilterResults results = new FilterResults();
                        results.values = allItems;
                        results.count = allItems == null ? 0 : allItems.size();
                        return results;
                    }
                } else {
                    FilterResults results = new FilterResults();
                    results.values = null;
                    results.count = 0;
                    return results;
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Zero matches publish an empty list instead of null, so setData always receives a
                // list.
                ArrayList<SurveyQuestionInfo> data = new ArrayList<SurveyQuestionInfo>();
                if (results != null && results.count > 0) {
                    data = (ArrayList<SurveyQuestionInfo>) results.values;
                }
                setData(data);
            }
        };

        @Override
        public Filter getFilter() {
            return nameFilter;
        }
    }

    /**
     * Writes the field's full text into RESULT after every change, so the answer is stored even if
     * the done key is never pressed.
     */
    private class EditEvent implements TextWatcher {
        final SurveyAnswerInfo answer;

        public EditEvent(SurveyAnswerInfo answer) {
            this.answer = answer;
        }

        @Override
        public void afterTextChanged(Editable s) {
            RESULT.putItem(answer.getQId(), answer.getId(), s.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }

    /**
     * Receives the number dialog's result for one button. A null value clears the button text and
     * passes null to putItem; otherwise both the button and RESULT get the number as text. Cancel
     * leaves everything unchanged.
     */
    public class KeyboardCallback implements KeyboardNumberDialog.CallBack {

        final Button text;

        public KeyboardCallback(Button text) {
            this.text = text;
        }

        @Override
        public void onDone(Integer value) {
            if (value == null) {
                text.setText(null);
            } else {
                text.setText(String.valueOf(value));
            }
            SurveyAnswerInfo tag = (SurveyAnswerInfo) text.getTag();
            RESULT.putItem(tag.getQId(), tag.getId(), value != null ? String.valueOf(value) : null);
        }

        @Override
        public void onCancel() {

        }
    }

    /**
     * Makes the radio buttons of one answer panel act as a single choice while keeping RESULT in
     * step.
     */
    public class RadioListener implements CompoundButton.OnCheckedChangeListener {
        private final ViewGroup parent;

        public RadioListener(final ViewGroup parent) {
            this.parent = parent;
        }

        @Override
        public void onCheckedChanged(final CompoundButton button, final boolean isChecked) {

            // uncheckall
            for (int i = 0; i < this.parent.getChildCount(); i++) {
                if (this.parent.getChildAt(i) instanceof RadioButton) {
                    RadioButton rdoTemp = (RadioButton) this.parent.getChildAt(i);
                    // Each listener is detached before unchecking so that setChecked(false) does
                    // not call back into this method, and every sibling's stored value is removed.
                    // Example: with A stored and B picked among A, B and C, all three are cleared,
                    // then B is checked and stored.
                    rdoTemp.setOnCheckedChangeListener(null);
                    rdoTemp.setChecked(false);
                    SurveyAnswerInfo ans = (SurveyAnswerInfo) rdoTemp.getTag();
                    RESULT.remoteItem(ans.getQId(), ans.getId());
                }
            }

            // select item
            button.setChecked(isChecked);
            // Storing the picked answer after every sibling entry was removed leaves only one
            // answer of this question in RESULT.
            SurveyAnswerInfo ansCheck = (SurveyAnswerInfo) button.getTag();
            RESULT.putItem(ansCheck.getQId(), ansCheck.getId(), ansCheck.getValue());
            // recreate listeners
            for (int i = 0; i < this.parent.getChildCount(); i++) {
                if (this.parent.getChildAt(i) instanceof RadioButton) {
                    RadioButton rdoTemp = (RadioButton) this.parent.getChildAt(i);
                    // Listeners go back on only after every state change, so the user's next pick
                    // is handled again without triggering itself.
                    rdoTemp.setOnCheckedChangeListener(this);
                }
            }
        }
    }

    /**
     * Hides the soft keyboard using the focused view's window token. When nothing has focus, a
     * fresh View stands in so the call still has a view to ask for a token.
     */
    public static void hideKeyboard(Activity activity) {
        // Check if no view has focus:
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocusedView = activity.getCurrentFocus();
        if (currentFocusedView == null) {
            currentFocusedView = new View(activity);
        }
        inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
    }

    /**
     * Returns at once for a null panel. Only direct RadioButton children get a listener, and each
     * listener shares the same panel as its group.
     */
    private void createRadioGroup(ViewGroup viewGroup) {
        if (viewGroup == null) {
            return;
        }
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if (viewGroup.getChildAt(i) instanceof RadioButton) {
                RadioButton radio = (RadioButton) viewGroup.getChildAt(i);
                radio.setOnCheckedChangeListener(new RadioListener(viewGroup));
            }
        }
    }

    /**
     * On SDK 11 and later, where executeOnExecutor exists, runs the task on the shared thread
     * pool; on older versions it falls back to execute.
     */
    public static <T> void executeAsyncTask(AsyncTask<T, ?, ?> asyncTask, T... params) {
        if (Build.VERSION.SDK_INT >= 11)
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        else
            asyncTask.execute(params);
    }
}
