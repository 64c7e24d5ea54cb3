/*
 * Collects a study post (name, description, score, category and an optional attachment) from a
 * form and publishes it with an HTTP GET whose URL is filled in from a template in Constants. The
 * shared send button in StudyTabActivity routes to send, which publishes a new post, or to edit,
 * which updates a post whose id was kept from an earlier computer-mode publish. On a successful
 * publish the id parsed from the reply is used to upload the held attachment in an AsyncTask.
 * After that the form is cleared, or ComputerUploadActivity is opened with the id. Attachments
 * come back through onActivityResult from the camera, gallery or file chooser and are held in
 * fileInfo, which the pickers refuse to replace while it is set.
 */
package com.hx.zsdx;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.hx.zsdx.bean.FileInfo;
import com.hx.zsdx.bean.StudyInfo;
import com.hx.zsdx.task.OperateHelper;
import com.hx.zsdx.utils.Constants;
import com.hx.zsdx.utils.ImageUtils;
import com.hx.zsdx.utils.NetHelper;
import com.hx.zsdx.view.AlertDialog_Bom;
import com.hx.zsdx.view.CustomLinearView;
import com.hx.zsdx.view.CustomProgressDialog;

import java.io.File;
import java.net.URLEncoder;

/**
 * Screen for composing a study post; the publish and edit state lives in postIdString, isComputer
 * and mPostId and is shared between the button handler and the network callbacks.
 */
@SuppressLint("NewApi")
@TargetApi(9)
public class PostStudyActivity extends Activity {
    private EditText et_productname;
    private EditText et_productdescrip;
    private EditText et_score;
    private RadioGroup radiogroup;
    private RadioButton rb_4;
    private EditText et_rb4;
    private View bottom;
    private EditText et_filename;
    private AbHttpUtil mAbHttpUtil;
    private CustomProgressDialog mProgressDialog;
    /**
     * Result of the last network check, refreshed before each publish or update.
     */
    private boolean mNetOk;
    private AlertDialog_Bom dialog_Bom;
    /**
     * Name of the picture file the camera writes; it is kept across recreation so the ID_CAMERA
     * result can rebuild the full path.
     */
    private String cameraFile;
    private String returnUserId;
    /**
     * Id of a published post that edit may update; it is set only after a successful publish and
     * cleared before each new request.
     */
    private String postIdString;
    /**
     * True when the user chose to upload the material from a computer, which lets createPost
     * accept a post without an attachment.
     */
    private boolean isComputer = false;
    private PopupWindow pChooseWay;
    private View parentView;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult.
     */
    private static final int ID_ADDIMG = 100;
    private static final int ID_CAMERA = 101;
    private static final int ID_ADDFILE = 102;
    private String schoolId;
    private PopupWindow pChooseWay1;
    /**
     * The single pending attachment; null means none is held, and the pickers check this before
     * opening.
     */
    private FileInfo fileInfo;
    /**
     * Id returned by the last publish; the background upload sets it to an empty string to mark
     * failure.
     */
    private String mPostId = null;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity can be rebuilt while the camera app is in front, so the stored file name is
        // read back before any result arrives.
        if (savedInstanceState != null) {
            cameraFile = savedInstanceState.getString("cameraFile");
        }
        setContentView(R.layout.post_study);
        // permitAll lifts StrictMode checks on this thread.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        Intent intent = getIntent();
        returnUserId = intent.getStringExtra("uReturnId");
        schoolId = intent.getStringExtra("schoolId");
        mAbHttpUtil = AbHttpUtil.getInstance(this);
        // The request timeout is 10000 ms, so a silent server reports failure after ten seconds.
        mAbHttpUtil.setTimeout(10000);
        initLayout();
    }

    private void initLayout() {
        parentView = findViewById(R.id.rlayout);
        et_productname = (EditText) findViewById(R.id.et_productname);
        et_productdescrip = (EditText) findViewById(R.id.et_productdescrip);
        et_score = (EditText) findViewById(R.id.et_score);
        radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
        rb_4 = (RadioButton) findViewById(R.id.rb_4);
        et_rb4 = (EditText) findViewById(R.id.et_rb4);
        // Focusing the free-text category field checks rb_4, so the typed category is used without
        // the user tapping the radio button; getCategory reads et_rb4 when the checked button has
        // no text.
        et_rb4.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    rb_4.setChecked(true);
                }
            }
        });
        bottom = findViewById(R.id.bottom);
        et_filename = (EditText) findViewById(R.id.et_filename);
    }

    /**
     * Resets the form after a successful publish or update; the radio selection, isComputer and
     * postIdString are left as they are.
     */
    private void initdata() {
        et_productname.setText("");
        et_productdescrip.setText("");
        et_score.setText("");
        et_rb4.setText("");
        et_filename.setText("");
        bottom.setVisibility(View.GONE);
        fileInfo = null;
    }

    @Override
    protected void onResume() {
        // btn_right is a static button owned by StudyTabActivity, so its listener is set again
        // each time this screen resumes. It edits only when a computer-mode publish left an id and
        // computer mode is still on; otherwise computer mode is turned off, so createPost again
        // requires an attachment.
        StudyTabActivity.btn_right.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(postIdString) && isComputer) {
                    edit();
                } else {
                    isComputer = false;
                    send();
                }
            }
        });
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera file name for the restore in onCreate.
        outState.putString("cameraFile", cameraFile);
    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_camera:
            // Taking or picking a picture needs mounted external storage, and only one attachment
            // is allowed, so an existing fileInfo blocks this.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                if (fileInfo == null) {
                    dialog_Bom = new AlertDialog_Bom(this);
                    // Bottom dialog offering camera or gallery; each choice starts the matching
                    // ImageUtils flow and closes the dialog.
                    dialog_Bom.showAtLocation((View) findViewById(R.id.rlayout), Gravity.FILL_HORIZONTAL,
                            0, 0);
                    dialog_Bom.getPhotograph_btn().setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cameraFile = ImageUtils.useCamera(PostStudyActivity.this);
                            dialog_Bom.dismiss();
                        }
                    });
                    dialog_Bom.getPhoneselect_btn().setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImageUtils.ImageFileSelector(PostStudyActivity.this);
                            dialog_Bom.dismiss();
                        }
                    });

                } else {
                    Toast.makeText(this, R.string.attachmore_error, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, R.string.sdcarderror, Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.btn_selfile:
            if (fileInfo == null) {
                // 文件选择
                createPopupChooseWay1();
            } else {
                Toast.makeText(this, R.string.attachmore_error, Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.attach_del:
            // Removing the attachment hides its row and clears fileInfo, so the pickers accept a
            // new one.
            bottom.setVisibility(View.GONE);
            fileInfo = null;
            break;
        case R.id.title_back_btn:
            finish();
            break;
        default:
            break;
        }

    }

    /**
     * Builds the file-source popup once and shows the same instance each time afterwards. The file
     * button opens FileChooseActivity for an ID_ADDFILE result. The computer button turns on
     * computer mode and publishes at once, so no attachment is needed.
     */
    private void createPopupChooseWay1() {
        if (pChooseWay1 == null) {
            View view = View.inflate(this, R.layout.popup_choose_ways, null);
            Button btn_file = (Button) view.findViewById(R.id.btn_file);
            btn_file.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PostStudyActivity.this, FileChooseActivity.class);
                    startActivityForResult(intent, ID_ADDFILE);

                }

            });
            Button btn_computer = (Button) view.findViewById(R.id.btn_computer);
            btn_computer.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    isComputer = true;
                    send();

                }

            });
            pChooseWay1 = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
            // A popup on older Android versions needs a background drawable before a touch outside
            // it dismisses it; the empty BitmapDrawable provides one.
            pChooseWay1.setBackgroundDrawable(new BitmapDrawable());
        }
        pChooseWay1.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        pChooseWay1.update();
    }

    @SuppressWarnings("deprecation")
    private void createPopupChooseWay() {
        if (pChooseWay == null) {
            View view = View.inflate(this, R.layout.popup_choose_way, null);

            CustomLinearView btn_camera = (CustomLinearView) view.findViewById(R.id.use_camera);
            btn_camera.setLayoutIcon(BitmapFactory.decodeResource(getResources(), R.drawable.camera));
            btn_camera.setLayoutText(getString(R.string.camera));
            btn_camera.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    cameraFile = ImageUtils.useCamera(PostStudyActivity.this);
                }
            });
            CustomLinearView btn_gallery = (CustomLinearView) view.findViewById(R.id.use_gallery);
            btn_gallery.setLayoutIcon(BitmapFactory.decodeResource(getResources(), R.drawable.img_add));
            btn_gallery.setLayoutText(getString(R.string.gallery));
            btn_gallery.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageUtils.ImageFileSelector(PostStudyActivity.this);
                }
            });
            CustomLinearView btn_cancel = (CustomLinearView) view.findViewById(R.id.use_cancel);
            btn_cancel.setLayoutIcon(BitmapFactory.decodeResource(getResources(), R.drawable.cancel));
            btn_cancel.setLayoutText(getString(R.string.cancel));
            btn_cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pChooseWay.dismiss();
                }
            });
            pChooseWay = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
            pChooseWay.setBackgroundDrawable(new BitmapDrawable());

        }
        pChooseWay.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        pChooseWay.update();
    }

    /**
     * Runs the same form checks as send, then puts the kept post id on the result so the update
     * request can fill in objectId.
     */
    private void edit() {
        StudyInfo pInfo = createPost();
        if (pInfo == null) {
            return;
        }
        pInfo.setIdStr(postIdString);
        updateStudyPost(pInfo);
    }

    protected void openComputerUploadAc() {
        Intent intent = new Intent(this, ComputerUploadActivity.class);
        startActivity(intent);
    }

    /**
     * Publishes a new post when the form passes createPost; a null result means a toast has
     * already been shown.
     */
    private void send() {
        StudyInfo pInfo = createPost();
        if (pInfo == null) {
            return;
        }
        postStudyRes(pInfo);
    }

    /**
     * Checks the form in order: the text fields, then the category, then the attachment (skipped
     * in computer mode), and parses the score last. The first failure shows a toast and returns
     * null. For example, a score of "12a" passes the empty check and then fails Integer.parseInt,
     * so null is returned.
     */
    private StudyInfo createPost() {
        StudyInfo pInfo = null;
        String productname = et_productname.getText().toString();
        String productdescrip = et_productdescrip.getText().toString();
        String score = et_score.getText().toString();
        if (TextUtils.isEmpty(productname) || TextUtils.isEmpty(productdescrip) || TextUtils.isEmpty(score)) {
            Toast.makeText(this, R.string.uncompleteerror, Toast.LENGTH_SHORT).show();
            return pInfo;
        }
        String categoryId = getCategory();
        if (TextUtils.isEmpty(categoryId)) {
            Toast.makeText(this, R.string.uncompleteerror, Toast.LENGTH_SHORT).show();
            return pInfo;
        }
        if (fileInfo == null && !isComputer) {
            Toast.makeText(this, "对不起，您必须上传一个附件资料.", Toast.LENGTH_SHORT).show();
            return pInfo;
        }
        if (fileInfo != null) {
            // A non-empty name typed in the file-name field replaces the attachment's name; an
            // empty field keeps the name taken from the path.
            String nameSt = et_filename.getText().toString();
            if (!TextUtils.isEmpty(nameSt)) {
                fileInfo.setFilenameStr(nameSt);
            }
        }
        pInfo = new StudyInfo();
        pInfo.setPublishId(returnUserId);
        pInfo.setPostTitleStr(productname);
        pInfo.setPostContentStr(productdescrip);
        pInfo.setCategoryId(categoryId);
        try {
            pInfo.setScore(Integer.parseInt(score));
        } catch (NumberFormatException e) {
            Toast.makeText(this, R.string.uncompleteerror, Toast.LENGTH_SHORT).show();
            return null;
        }
        // The type is fixed at "2" and sent as productType in the publish URL.
        pInfo.setInfoType("2");
        return pInfo;
    }

    private String getCategory() {
        // Returns the checked button's text, or the free-text field when that text is empty; an
        // empty result makes createPost reject the form.
        RadioButton rButton = (RadioButton) findViewById(radiogroup.getCheckedRadioButtonId());
        String textSt = rButton.getText().toString();
        if (TextUtils.isEmpty(textSt)) {
            textSt = et_rb4.getText().toString();
        }
        return textSt;
    }

    private void postStudyRes(StudyInfo pInfo) {
        mNetOk = NetHelper.networkIsAvailable(this);
        // Clearing the id first means a failed or offline publish leaves no old id for edit to
        // use.
        postIdString = null;
        if (mNetOk) {
            postStudyInfo(pInfo, schoolId);
        } else {
            Toast.makeText(this, R.string.tips_neterror, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills the publish URL template and sends it. User text is URL-encoded as UTF-8. Score and
     * type are inserted as they are, since they are an int and a fixed string. An exception while
     * building the URL makes the method return without sending a request or showing a message.
     */
    private void postStudyInfo(StudyInfo pInfo, String schoolId) {
        Constants.integralScore = 0;
        String urlExtra = Constants.STUDYPOST;
        try {
            urlExtra = urlExtra.replace("{schoolCode}", URLEncoder.encode(schoolId, "UTF-8"));
            urlExtra = urlExtra.replace("{productName}", URLEncoder.encode(pInfo.getPostTitleStr(), "UTF-8"));
            urlExtra = urlExtra.replace("{publishUserId}", URLEncoder.encode(pInfo.getPublishId(), "UTF-8"));
            urlExtra = urlExtra.replace("{productDesc}", URLEncoder.encode(pInfo.getPostContentStr(), "UTF-8"));
            urlExtra = urlExtra.replace("{labelId}", URLEncoder.encode(pInfo.getCategoryId(), "UTF-8"));
            urlExtra = urlExtra.replace("{MIValue}", pInfo.getScore() + "");
            urlExtra = urlExtra.replace("{productType}", pInfo.getInfoType());
            mAbHttpUtil.get(urlExtra, new AbStringHttpResponseListener() {
                @Override
                public void onSuccess(int statusCode, final String content) {
                    mPostId = null;
                    // The reply counts as a publish only when it contains "S000"; otherwise
                    // mPostId stays null and onPostExecute shows the upload error.
                    if (content.contains("S000")) {
                        // 需要成功发布后 才能上传文件
                        mPostId = OperateHelper.convertToId(content);
                    }
                    Log.d("PostId", "mPostId111------> " + mPostId);
                    // The attachment is sent off the main thread, so a large file does not freeze the screen;
                    // the result is shown once it is done.
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            // The attachment is uploaded only when a post id exists and an
                            // attachment is held. A failed upload sets mPostId to an empty string,
                            // so the whole action is reported as failed even though the post was
                            // created.
                            if (!TextUtils.isEmpty(mPostId) && fileInfo != null) {
                                // upload file
                                boolean uploadOk = OperateHelper.uploadfile(fileInfo, mPostId);
                                if (!uploadOk) {
                                    mPostId = "";
                                }

                                Log.d("PostId", "mPostId222------> " + mPostId);
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            Log.d("PostId", "mPostId333------> " + mPostId);
                            // Success keeps the id for later edits. Computer mode closes the
                            // file-source popup and opens ComputerUploadActivity with the id;
                            // otherwise the form is cleared.
                            if (!TextUtils.isEmpty(mPostId)) {
                                // success
                                postIdString = mPostId;
                                if (isComputer) {
                                    if (pChooseWay1 != null && pChooseWay1.isShowing()) {
                                        pChooseWay1.dismiss();
                                    }
                                    Intent intent = new Intent(PostStudyActivity.this, ComputerUploadActivity.class);
                                    intent.putExtra("postId", mPostId);
                                    startActivity(intent);
                                } else {
                                    initdata();
                                    Toast.makeText(PostStudyActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(PostStudyActivity.this, R.string.studyupload_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }.execute();

                }

                // The progress dialog covers the request from onStart to onFinish; the background
                // upload runs after onSuccess returns.
                @Override
                public void onStart() {
                    startProgressDialog();
                }

                @Override
                public void onFinish() {
                    stopProgressDialog();

                }

                @Override
                public void onFailure(int statusCode, String content, Throwable error) {
                    Toast.makeText(PostStudyActivity.this, R.string.studyupload_error, Toast.LENGTH_SHORT).show();
                }

            });
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Clears the id while the update runs and puts it back if the network is down, so pressing
     * send again still reaches edit.
     */
    private void updateStudyPost(StudyInfo pInfo) {
        mNetOk = NetHelper.networkIsAvailable(this);
        postIdString = null;
        if (mNetOk) {
            updateStudyInfo(pInfo, schoolId);
        } else {
            postIdString = pInfo.getIdStr();
            Toast.makeText(this, R.string.tips_neterror, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills the update URL template with name, publisher, description and objectId; category and
     * score are not sent. {schoolCode} is replaced only when schoolId is non-empty. The method
     * returns false on every path, and its caller ignores the result.
     */
    private boolean updateStudyInfo(final StudyInfo pInfo, String schoolId) {
        String urlExtra;
        try {
            urlExtra = Constants.URL_UPDATESTUDYINFO;
            if (!TextUtils.isEmpty(schoolId)) {
                urlExtra = urlExtra.replace("{schoolCode}", URLEncoder.encode(schoolId, "UTF-8"));
            }
            urlExtra = urlExtra.replace("{productName}", URLEncoder.encode(pInfo.getPostTitleStr(), "UTF-8"));
            urlExtra = urlExtra.replace("{publishUserId}", URLEncoder.encode(pInfo.getPublishId(), "UTF-8"));
            urlExtra = urlExtra.replace("{productDesc}", URLEncoder.encode(pInfo.getPostContentStr(), "UTF-8"));
            urlExtra = urlExtra.replace("{objectId}", URLEncoder.encode(pInfo.getIdStr(), "UTF-8"));
            mAbHttpUtil.get(urlExtra, new AbStringHttpResponseListener() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    // A reply containing "SUCCESS" ends computer mode and clears the form;
                    // postIdString stays null, so the next send publishes a new post. Any other
                    // reply restores the id for a retry.
                    if (content.contains("SUCCESS")) {
                        isComputer = false;
                        initdata();
                    } else {
                        postIdString = pInfo.getIdStr();
                        Toast.makeText(PostStudyActivity.this, R.string.upload_post_error, Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onStart() {
                    startProgressDialog();
                }

                @Override
                public void onFinish() {
                    stopProgressDialog();

                }

                @Override
                public void onFailure(int statusCode, String content, Throwable error) {
                    // A failed request restores the id so edit can be retried; no message is shown
                    // here.
                    postIdString = pInfo.getIdStr();
                }

            });
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String pathStr = null;
        if (requestCode == ID_ADDIMG && resultCode == RESULT_OK) {
            if (pChooseWay != null && pChooseWay.isShowing()) {
                pChooseWay.dismiss();
            }
            pathStr = ImageUtils.getActivityResultPath(this, data);
            showAttachView(pathStr);
        } else if (requestCode == ID_CAMERA && resultCode == RESULT_OK) {
            if (pChooseWay != null && pChooseWay.isShowing()) {
                pChooseWay.dismiss();
            }
            // The camera result gives no path, so the path is rebuilt from the save directory and
            // the file name kept in cameraFile.
            File picture = new File(Constants.FILE_SAVEDIR, cameraFile);
            pathStr = picture.getPath();
            showAttachView(pathStr);
        } else if (requestCode == ID_ADDFILE && resultCode == RESULT_OK) {
            if (pChooseWay1 != null && pChooseWay1.isShowing()) {
                pChooseWay1.dismiss();
            }
            // FileChooseActivity returns the chosen File as a serializable extra under "fileName".
            File file = (File) data.getSerializableExtra("fileName");
            showAttachView(file.getAbsolutePath());
        }

    }

    protected void showAttachView(String path) {
        // The display name is the text after the last '/'. For example, "/sdcard/docs/a.pdf" gives
        // "a.pdf", and a path with no '/' gives index -1 + 1 = 0, which is the whole path.
        fileInfo = new FileInfo(path.substring(path.lastIndexOf('/') + 1), path, 0);
        bottom.setVisibility(View.VISIBLE);
        et_filename.setText(fileInfo.getFilenameStr());
    }

    private void startProgressDialog() {
        // A new dialog is made on each start, and stop dismisses only the latest one.
        mProgressDialog = new CustomProgressDialog(this);
        mProgressDialog.show();
    }

    private void stopProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

}
