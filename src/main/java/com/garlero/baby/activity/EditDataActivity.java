/*
 * Lets the user change their nickname, gender, head icon and relation to the child, open the
 * child's own edit screen, and save the changes. Starting values come from Intent extras. Nickname
 * and relation edits return from sub-screens through onActivityResult, and gender comes from a
 * wheel dialog. A new head image goes from camera or album through the system crop screen and
 * compression; imageUri tracks it at every step. The save action uploads a pending image first,
 * fetching a token if needed, then runs saveListener. On success, saveListener stores the server's
 * values in preferences and returns them to the caller.
 */
package com.garlero.baby.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.garlero.baby.R;
import com.garlero.baby.async.ExecuteListener;
import com.garlero.baby.utils.FileCache;
import com.garlero.baby.utils.ImageCompress;
import com.garlero.baby.utils.LogUtil;
import com.garlero.baby.utils.NetworkUtil;
import com.garlero.baby.utils.PicturePicker;
import com.garlero.baby.utils.ResponseStateUtil;
import com.garlero.baby.utils.TaskCommand;
import com.garlero.baby.utils.ToastUtil;
import com.garlero.baby.utils.Uri2Path;
import com.garlero.baby.utils.glider.GlideCircleTransform;
import com.garlero.baby.vo.BaseResponse;
import com.garlero.baby.vo.UpLoadToken;
import com.garlero.baby.vo.UserInfoVo;
import com.garlero.baby.widget.PictureDialog;
import com.garlero.baby.widget.TitleActionBar;
import com.garlero.baby.widget.wheel.SelectDataListener;
import com.garlero.baby.widget.wheel.SingleLineWheelDialog;
import com.bumptech.glide.Glide;
import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.utils.AsyncRun;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改资料
 */
public class EditDataActivity extends BaseActivity {

    //修改昵称
    public static final int REQUEST_NICKNAME = 300;
    /**
     * Request codes for the child and relation screens; they must differ from 1, 2 and 3, which
     * onActivityResult uses for camera, crop and album results, and from REQUEST_NICKNAME.
     */
    private final int REQUEST_MINE_WA = 400;
    private final int REQUEST_RELATION = 500;
    private String nickname;
    private String headiconUrl;
    private String bepChildId;
    private String childNickName;
    private String childBirthday;
    private String childSex;
    private String relation;
    /**
     * Holds the displayed gender text while editing. It becomes "0" or "1" in
     * saveListener.onPrepare, and then the server's value on success.
     */
    private String gender;
    /**
     * Fetched by uploadListener and reused for later uploads while this activity lives; empty
     * means it still has to be fetched.
     */
    private String uploadToken;
    //裁剪后的图片文件
    private File cropFile;
    private SingleLineWheelDialog sexDialog;
    /**
     * Points to the image in progress: first the camera target or album source, then the crop
     * output, then the compressed result. Non-null at save time means a new head icon still has to
     * be uploaded; a successful upload sets it back to null.
     */
    private Uri imageUri;
    private UploadManager uploadManager;
    /**
     * Set from the relation screen's "isUpdataRelation" extra; the back action checks it for "2".
     */
    private String relationUpdated;
    /**
     * Set from the child screen's "updataChild" extra; the back action checks it for "1".
     */
    private String childUpdated;
    @InjectView(R.id.iv_child_headicon)
    ImageView iv_child_headicon;
    @InjectView(R.id.tv_nickname)
    TextView tv_nickname;
    @InjectView(R.id.tv_gender)
    TextView tv_gender;
    @InjectView(R.id.tv_relation)
    TextView tv_relation;
    @InjectView(R.id.tv_show_user_id)
    TextView tv_show_user_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The save button is added before the extras are read; it only acts when tapped.
        setupSaveAction();
        nickname = getIntent().getStringExtra("nickname");
        headiconUrl = getIntent().getStringExtra("headiconUrl");
        bepChildId = getIntent().getStringExtra("bepChildId");
        childNickName = getIntent().getStringExtra("childNickName");
        childBirthday = getIntent().getStringExtra("childBirthday");
        childSex = getIntent().getStringExtra("childSex");
        relation = getIntent().getStringExtra("relation");
        gender = getIntent().getStringExtra("userGender");
        // The extra carries a code, not text: "0" shows the woman string, and anything else,
        // including null, shows the male string.
        if ("0".equals(gender)) {
            tv_gender.setText(getString(R.string.woman));
        } else {
            tv_gender.setText(getString(R.string.male));
        }

        fillViews();

        getTitleActionBar().setBackAction(new TitleActionBar.Action() {
            @Override
            public void action(View obj) {
                // If the child or relation changed on a sub-screen, back returns the current
                // values with RESULT_OK, even without a save here; otherwise it leaves without a
                // result.
                if ("1".equals(childUpdated) || "2".equals(relationUpdated)) {
                    returnResult();
                } else {
                    onBackPressed();
                }

            }
        });

    }

    private void fillViews() {
        tv_nickname.setText(nickname);
        tv_relation.setText(relation);
        // The shown user id comes from preferences, not from the extras.
        tv_show_user_id.setText(prefManager.getShowUserId());
        // Without a URL the layout's own image stays. With one, Glide draws it cropped to a circle
        // and shows the default head while loading.
        if (!TextUtils.isEmpty(headiconUrl)) {
            Glide.with(this).load(headiconUrl).transform(new GlideCircleTransform(this)).placeholder(R.drawable.user_head_default).into(iv_child_headicon);
        }
    }

    private void setupSaveAction() {
        getTitleActionBar().addAction(new TitleActionBar.ActionItem(getString(R.string.save), new TitleActionBar.Action() {
            @Override
            public void action(View view) {
                // Nothing happens without a network; any message to the user is up to NetworkUtil.
                if (NetworkUtil.isNetworkAvailable(app)) {
                    // A pending image is uploaded first so that its key, not the old icon URL,
                    // goes out with the user info.
                    if (imageUri != null) {
                        uploadAndSave();
                    } else {
                        submitUserInfo();
                    }
                }
            }
        }));
    }

    private void submitUserInfo() {
        // Reads the screen text back into the fields, so the nickname from the nickname screen and
        // the gender picked on the wheel are what get saved.
        nickname = tv_nickname.getText().toString().trim();
        relation = tv_relation.getText().toString().trim();
        // gender now holds display text such as the woman string; saveListener.onPrepare turns it
        // into a code before the request runs.
        gender = tv_gender.getText().toString().trim();
        startAsyncTask(saveListener, null);
    }

    /*** 修改昵称*/
    @OnClick(R.id.ll_nick_name)
    void changeNickName() {
        Intent intent = new Intent(this, EditUserNickNameActivity.class);
        intent.putExtra("nickname", nickname);
        // The reply arrives in onActivityResult under REQUEST_NICKNAME, with the new text in
        // "nickName".
        startActivityForResult(intent, REQUEST_NICKNAME);
    }

    // 跳转至我的娃界面
    @OnClick(R.id.ll_mine_wa)
    void mineWa() {
        Intent intent = new Intent(this, CreateChildActivity.class);
        // Passes type "1" with the current child fields; the reply replaces those fields and sets
        // childUpdated.
        intent.putExtra("type", "1");
        intent.putExtra("bepChildId", bepChildId);
        intent.putExtra("childBirthday", childBirthday);
        intent.putExtra("childNickName", childNickName);
        intent.putExtra("childSex", childSex);
        intent.putExtra("userId", prefManager.getUserId());
        startActivityForResultWithAnimation_FromRightEnter(intent, REQUEST_MINE_WA);
    }

    // 选择与宝宝关系界面
    @OnClick(R.id.layout_relation)
    void chooseRelation() {
        Intent intent = new Intent(this, IamEvaActivity.class);
        intent.putExtra("relation", relation);
        startActivityForResultWithAnimation_FromRightEnter(intent, REQUEST_RELATION);
    }

    private void uploadAndSave() {
        // When no token is held, uploadListener.onSuccess calls uploadFile itself, so both
        // branches end in the same upload.
        if (TextUtils.isEmpty(uploadToken)) {
            startAsyncTask(uploadListener, null);
        } else {
            // If Uri2Path returns null here, uploadFile returns at once and nothing is saved.
            uploadFile(Uri2Path.getPath(this, imageUri));
        }
    }

    private void uploadFile(String path) {
        // A null path ends the save quietly, with no dialog and no toast.
        if (path == null) {
            return;
        }
        // The manager is built on first use with the zone from TaskCommand, then reused for later
        // uploads.
        if (uploadManager == null) {
            Configuration.Builder builder = new Configuration.Builder().zone(TaskCommand.getUploadZone());
            uploadManager = new UploadManager(builder.build());
        }
        File file = new File(path);
        UploadOptions options = new UploadOptions(null, null, false, null, null);
        // AsyncRun.runInMain posts the dialog to the main thread, so showing it works whichever
        // thread called uploadFile.
        AsyncRun.runInMain(new Runnable() {
            public void run() {
                showSubmittingDialog(getString(R.string.save_user_info));
            }
        });


        // No key is passed, so the stored name comes back in the response's "key" field.
        uploadManager.put(file, null, uploadToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo respInfo, JSONObject jsonData) {
                if (respInfo.isOK()) {
                    try {
                        // Clearing imageUri before submitting keeps a second save from uploading
                        // the same image again.
                        imageUri = null;
                        // A response without "key" throws JSONException, which leads to the
                        // parse-error toast instead of the user-info request.
                        headiconUrl = jsonData.getString("key");
                        submitUserInfo();
                    } catch (JSONException e) {
                        closeSubmittingDialog();
                        ToastUtil.showToast(EditDataActivity.this, getString(R.string.qiniu_upload_file_response_parse_error));
                        LogUtil.error("QiniuLab", "", e);
                    }
                } else {
                    // On a failed upload imageUri stays set, so the next save retries the upload
                    // with the same token.
                    closeSubmittingDialog();
                    ToastUtil.showToast(EditDataActivity.this, getString(R.string.upload_headicon_failed));
                    Log.e("QiniuLab", respInfo.toString());
                }
            }
        }, options);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored for every request code, which leaves imageUri as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 拍照结果
                case 1: {
                    // The camera wrote to the imageUri set in onPhotoTaken, so the data Intent is
                    // not needed here.
                    startCrop(imageUri);
                    break;
                }
                // 裁剪结果
                case 2: {
                    // imageUri here is the crop output set by startCrop; after a recreation it
                    // comes back from onRestoreInstanceState.
                    if (imageUri == null) {
                        ToastUtil.showToast(this, getString(R.string.select_pic_failed));
                        return;
                    }
                    // The compressed image replaces the crop output, and that is what
                    // uploadAndSave later sends.
                    imageUri = ImageCompress.compress(imageUri);
                    Glide.with(this).load(imageUri).transform(new GlideCircleTransform(this)).into(iv_child_headicon);
                    break;
                }
                case REQUEST_NICKNAME: {
                    if (data != null) {
                        tv_nickname.setText(data.getStringExtra("nickName"));
                    }
                    break;
                }
                // 图片相册结果
                case 3: {
                    if (data != null) {
                        // The album returns a content Uri in the Intent data; startCrop turns it
                        // into a file path first.
                        startCrop(data.getData());
                    }
                    break;
                }
                case REQUEST_MINE_WA: {
                    if (data != null) {
                        childBirthday = data.getStringExtra("childBirthday");
                        childNickName = data.getStringExtra("childNickName");
                        childSex = data.getStringExtra("childSex");
                        childUpdated = data.getStringExtra("updataChild");
                    }
                    break;
                }
                case REQUEST_RELATION: {
                    if (data != null) {
                        relation = data.getStringExtra("relation");
                        relationUpdated = data.getStringExtra("isUpdataRelation");

                        // Only the relation is shown at once; the child values are kept for
                        // returnResult and for the next visit to the child screen.
                        tv_relation.setText(relation);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Cropping needs a file path, so a Uri that Uri2Path cannot resolve ends with a toast and no
     * crop.
     */
    private void startCrop(Uri uri) {
        String path = Uri2Path.getPath(this, uri);
        if (path == null) {
            ToastUtil.showToast(this, getString(R.string.select_pic_failed));
            return;
        }
        // The source is wrapped as a file Uri for the crop screen's input before imageUri moves on
        // to the output file.
        imageUri = Uri.fromFile(new File(path));
        Intent intent = new Intent("com.android.camera.action.CROP"); //打开系统自带的裁剪图片的intent
        intent.setDataAndType(imageUri, "image/*");
        // Asks for a 1:1 crop written to a file instead of returned as data in the Intent.
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1); // 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("return-data", false);
        // Each crop gets a new file named from the current time, kept in cropFile so onDestroy can
        // delete it.
        cropFile = new File(FileCache.getInstance(this).getImageDir(), System.currentTimeMillis() + ".png");
        // If creating the file fails, the crop screen is not opened.
        if (!cropFile.exists()) {
            try {
                cropFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
        imageUri = Uri.fromFile(cropFile);
        intent.putExtra("output", imageUri);
        // Request code 2 sends the crop result to the compress-and-preview branch.
        startActivityForResult(intent, 2);
    }

    // 更新头像
    @OnClick(R.id.layout_headicon)
    void updateHeadicon(View view) {
        PictureDialog dialog = new PictureDialog(this);
        dialog.setListener(new PictureDialog.OnPicturePickerListener() {
            @Override
            public void onAlbumPicked() {
                // Request code 3 returns the picked image's Uri, which is cropped next.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 3);
            }

            @Override
            public void onPhotoTaken() {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes to this Uri. imageUri holds it until the code 1 result
                // arrives, and onSaveInstanceState keeps it if the activity is recreated in
                // between.
                imageUri = PicturePicker.createImageUri(EditDataActivity.this);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
               startActivityForResult(intent, 1);
            }
        });
        dialog.show();
    }

    /**
     * Writes the current values to preferences and returns them to the caller before finishing;
     * relation goes only into the Intent, and childSex is not passed on.
     */
    private void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("babyIcon", headiconUrl);
        intent.putExtra("nickName", nickname);
        intent.putExtra("gender", gender);
        intent.putExtra("relation", relation);
        intent.putExtra("childNickName", childNickName);
        intent.putExtra("childBirthday", childBirthday);

        prefManager.saveHeadiconUrl(headiconUrl);
        prefManager.saveNickname(nickname);
        prefManager.saveGender(gender);
        prefManager.setChildNickname(childNickName);
        prefManager.setChildBirthday(childBirthday);
        setResult(RESULT_OK, intent);
        finish();
    }

    /** 修改个人信息 */
    private ExecuteListener saveListener = new ExecuteListener() {
        @Override
        public void onPrepare(Message msgSend) {
            // onPrepare turns gender from screen text into the code the server takes, so this
            // listener must only start after submitUserInfo has read tv_gender.
            showSubmittingDialog(getString(R.string.save_user_info));
            // 女为"0"，其余为"1"
            if (getString(R.string.woman).equals(gender)) {
                gender = "0";
            } else {
                gender = "1";
            }
        }

        @Override
        public Message onExecuteInBackground(Message msgSend, Message successMessage, Message failureMessage) {
            try {
                // Sends the nickname, the gender code and headiconUrl, which holds the new upload
                // key after an upload and otherwise the URL received at start.
                BaseResponse<UserInfoVo> response = taskCommand.editUser(nickname, gender, headiconUrl);
                // checkResponse reports problems through responseHandler; on any non-success the
                // original message is returned instead of the success message.
                if (ResponseStateUtil.checkResponse(response, responseHandler)) {
                    successMessage.obj = response.getReturnObj();
                    return successMessage;
                }
            } catch (Exception e) {
                // An exception is reported to responseHandler with code 5000 and falls through to
                // the same return.
                responseHandler.sendEmptyMessage(5000);
                e.printStackTrace();
            }
            return msgSend;
        }

        @Override
        public void onSuccess(Message recMessage) {
            closeSubmittingDialog();
            ToastUtil.showToast(app, getString(R.string.edit_user_info_success));
            UserInfoVo vo = (UserInfoVo) recMessage.obj;
            // The server's values replace the local ones, so preferences and the caller get what
            // was saved, including its gender code.
            headiconUrl = vo.getIconUrl();
            nickname = vo.getNickname();
            gender = vo.getUserSex();
            returnResult();
        }

        @Override
        public void onFailure(Message errorMessage) {
            ToastUtil.showToast(app, getString(R.string.edit_user_info_failed));
        }

        @Override
        public void onComplete(Message endMessage) {
            // Closes the dialog for either outcome as well.
            closeSubmittingDialog();
        }
    };

    /** 修改头像 */
    private ExecuteListener uploadListener = new ExecuteListener() {
        @Override
        public void onPrepare(Message msg) {
            // This dialog covers only the token request; uploadFile shows its own.
            showSubmittingDialog(getString(R.string.publish_upload));
        }

        @Override
        public Message onExecuteInBackground(Message msg, Message successMessage, Message failureMessage) {
            try {
                BaseResponse<UpLoadToken> response = taskCommand.getQiniuUpToken();
                if (ResponseStateUtil.checkResponse(response, responseHandler)) {
                    successMessage.obj = response.getReturnObj();
                    return successMessage;
                }
            } catch (Exception e) {
                responseHandler.sendEmptyMessage(5000);
                e.printStackTrace();
                closeSubmittingDialog();
            }
            return msg;
        }

        @Override
        public void onSuccess(Message msg) {
            UpLoadToken token = (UpLoadToken) msg.obj;
            // Keeping the token lets later saves skip this request.
            uploadToken = token.getImageToken();
            // The path is resolved again from imageUri, which still points to the compressed crop.
            uploadFile(Uri2Path.getPath(EditDataActivity.this, imageUri));
        }

        @Override
        public void onFailure(Message errorMessage) {
            ToastUtil.showToast(EditDataActivity.this, getString(R.string.upload_failed));
            closeSubmittingDialog();
        }

        @Override
        public void onComplete(Message completeMessage) {

        }
    };

    /**
     * 更新性别
     *
     * @param view view
     */
    @OnClick(R.id.ll_gender)
    void updateSex(View view) {
        // The dialog is built once and reused; a selection updates gender and the shown text
        // together, so submitUserInfo reads the same value.
        if (sexDialog == null) {
            sexDialog = new SingleLineWheelDialog(this);
            // Entries come from R.array.gender, with the male string as the starting choice.
            sexDialog.setData(getString(R.string.sex), R.array.gender, getString(R.string.male));
            sexDialog.setSelectDataListener(new SelectDataListener() {

                @Override
                public void onDataSelected(String data, int viewId) {
                    gender = data;
                    tv_gender.setText(data);
                }
            });
        }
        sexDialog.show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_data;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.edit_data_title);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps a pending imageUri across recreation, since the camera and crop results depend on
        // it.
        if (imageUri != null) {
            outState.putString("imageUri", imageUri.toString());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The entry is absent unless an image was pending when the state was saved.
        String savedUri = savedInstanceState.getString("imageUri");
        if (savedUri != null) {
            imageUri = Uri.parse(savedUri);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the last crop output file when the screen closes.
        if (cropFile != null && cropFile.exists()) {
            boolean deleted = cropFile.delete();
            LogUtil.debug("delete", cropFile.getPath() + "===" + deleted);
        }

        if (sexDialog != null) {
            // Cancels the dialog so it is not left attached to the finished activity.
            sexDialog.cancel();
            sexDialog = null;
        }
    }
}
