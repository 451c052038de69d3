/*
 * Lets the user edit a child's nickname, birthday, sex and head icon, then submits the changes and
 * returns them to the caller. Starting values arrive as intent extras and are shown by fillData. A
 * new icon goes through the camera or the album, then the crop screen, then compression, and is
 * shown with a blurred copy as the header background; it is then uploaded to obtain a new
 * headiconUrl. photoUri is shared across these steps and survives recreation through the instance
 * state. save checks the fields and sends them in the background; on success it returns them
 * through setResult and finishes.
 */
package com.garlero.baby.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.garlero.baby.R;
import com.garlero.baby.async.ExecuteListener;
import com.garlero.baby.utils.FastBlur;
import com.garlero.baby.utils.ImageCompress;
import com.garlero.baby.utils.LogUtil;
import com.garlero.baby.utils.NetworkUtil;
import com.garlero.baby.utils.PicturePicker;
import com.garlero.baby.utils.ResponseStateUtil;
import com.garlero.baby.utils.ToastUtil;
import com.garlero.baby.utils.Uri2Path;
import com.garlero.baby.utils.glider.GlideCircleTransform;
import com.garlero.baby.vo.BaseResponse;
import com.garlero.baby.vo.UploadImageResponseData;
import com.garlero.baby.widget.PictureDialog;
import com.garlero.baby.widget.wheel.SelectDataListener;
import com.garlero.baby.widget.wheel.SingleLineWheelDialog;
import com.garlero.baby.widget.wheel.TimeDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class EditChildInfoActivity extends BaseActivity
{


    @InjectView(R.id.ivBack)
    ImageView ivBack;
    @InjectView(R.id.tv_save)
    TextView tv_save;
    @InjectView(R.id.iv_bg_head)
    ImageView iv_bg_head;
    @InjectView(R.id.iv_child_headicon)
    ImageView iv_child_headicon;
    @InjectView(R.id.ll_child_head)
    LinearLayout llChildHead;
    @InjectView(R.id.et_child_nickname)
    EditText et_child_nickname;
    @InjectView(R.id.tv_child_birthday)
    TextView tv_child_birthday;
    @InjectView(R.id.tv_child_sex)
    TextView tv_child_sex;


    /**
     * Working image uri: set for the camera, replaced by the crop output, then by the compressed
     * file. It stays null until a picture is chosen.
     */
    Uri photoUri;
    private Bitmap headBitmap;
    /**
     * These start from the intent extras, are changed by the dialogs, save and the upload, and are
     * sent both to the server and back to the caller.
     */
    String childId;
    String nickname;
    String birthday;
    String sex;
    String headiconUrl;

    @Override
    public String getTitleText()
    {
        return null;
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_edit_child_info;
    }

    @Override
    public boolean isActionBarVisible()
    {
        return false;
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu)
    {
        return super.onCreatePanelMenu(featureId, menu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        childId = getIntent().getStringExtra("childId");
        nickname = getIntent().getStringExtra("nickname");
        birthday = getIntent().getStringExtra("birthday");
        sex = getIntent().getStringExtra("sex");
        headiconUrl = getIntent().getStringExtra("headiconUrl");

        LogUtil.log("mine", "childId->" + childId);
        LogUtil.log("mine", "nickname->" + nickname);
        LogUtil.log("mine", "birthday->" + birthday);
        LogUtil.log("mine", "sex->" + sex);
        LogUtil.log("mine", "headiconUrl->" + headiconUrl);

        fillData();
    }

    private void fillData()
    {
        et_child_nickname.setText(nickname);
        tv_child_birthday.setText(birthday);
        tv_child_sex.setText(sex);

       loadHeadicon();
    }

    private void loadHeadicon()
    {
        // A picked picture (photoUri) takes priority over the stored URL, so it shows before its
        // upload finishes. Nothing loads when neither is set. Each source is loaded twice: once as
        // a circle for the icon and once as a centre-cropped bitmap for the blur.
        if (photoUri != null || !TextUtils.isEmpty(headiconUrl)) {
            if (photoUri == null) {
                Glide.with(this).load(headiconUrl).transform(new GlideCircleTransform(this)).into(iv_child_headicon);
                Glide.with(this).load(headiconUrl).asBitmap().centerCrop().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // blurListener reads this bitmap back from forkMessage.obj.
                        Message m = Message.obtain();
                        m.obj = resource;
                        startAsyncTask(blurListener, m);
                    }
                });
            } else {
                Glide.with(this).load(photoUri).transform(new GlideCircleTransform(this)).into(iv_child_headicon);
                Glide.with(this).load(photoUri).asBitmap().centerCrop().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        Message m = Message.obtain();
                        m.obj = resource;
                        startAsyncTask(blurListener, m);
                    }
                });
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent auData)
    {
        // Cancelled or failed results are ignored. Request codes 1, 3 and 2 match the camera,
        // album and crop launches in this class.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1://拍照的回调
                    // The camera returns no data of its own. It wrote into photoUri, which
                    // onPhotoTaken set (or onRestoreInstanceState restored).
                    cropImage(photoUri);
                    break;
                case 2://裁剪的回调
                    // If there is no network, the compressed picture is shown but not uploaded, so
                    // headiconUrl keeps its earlier value for save.
                    photoUri = ImageCompress.compress(photoUri);
                    loadHeadicon();

                    if (NetworkUtil.isNetworkAvailable(this)) {
                        startAsyncTask(uploadListener, null);
                    }
                    break;
                case 3://从图库选图的回调
                    if (auData != null) {
                        LogUtil.log("mine", auData.getData().getPath());
                        cropImage(auData.getData());
                    }
                    break;
            }
        }
    }

    /**
     * Starts the system crop screen with a 1:1 frame. Its result arrives as request code 2.
     */
    private void cropImage(Uri uri)
    {

        // A camera image is cropped in place; any other source is cropped into a new image uri.
        // photoUri is set to the output uri so the crop callback (code 2) compresses the cropped result.
        Uri output = uri.equals(photoUri) ? uri : PicturePicker.createImageUri(this);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("scale", true);
        //裁剪框的比例，1:1
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //输出的资源路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        this.photoUri = output;
        startActivityForResult(intent, 2);

    }


    @OnClick(R.id.ivBack)
    void toFinish()
    {
        onBackPressed();
    }

    @OnClick(R.id.ll_child_head)
    void updateHeadicon(View v)
    {
        // Offers album or camera; each choice starts its own activity for result.
        final PictureDialog dialog = new PictureDialog(this);
        dialog.setListener(new PictureDialog.OnPicturePickerListener() {
            @Override
            public void onAlbumPicked() {
                //从图片库获取图片
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 3);
            }

            @Override
            public void onPhotoTaken() {
                //拍照取图片
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The uri is created before launching, so the code 1 result knows where the photo
                // was written. It is also saved in the instance state in case the activity is
                // recreated while the camera is open.
                photoUri = PicturePicker.createImageUri(EditChildInfoActivity.this);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(intent, 1);
            }
        });
        dialog.show();
    }

    @OnClick(R.id.layout_birthday)
    void updateBirthday(View v)
    {
        final TimeDialog timeDialog = new TimeDialog(this, 2015, 5, 12);
        timeDialog.setSelectDataListener(new SelectDataListener() {
            @Override
            public void onDataSelected(String selectedData, int position) {
                // The chosen date is kept only when the network is available; otherwise the
                // birthday field and its text stay unchanged.
                if (NetworkUtil.isNetworkAvailable(app)) {
                    birthday = selectedData;
                    tv_child_birthday.setText(selectedData);
                }
            }
        });
        timeDialog.show();
    }

    @OnClick(R.id.layout_sex)
    void updateSex(View v)
    {
        SingleLineWheelDialog sexDialog = new SingleLineWheelDialog(this);
        sexDialog.setData("性别", R.array.babyGender, "男孩");
        sexDialog.setSelectDataListener(new SelectDataListener() {
            @Override
            public void onDataSelected(String selectedData, int position) {
                // As with the birthday, the sex choice is kept only while the network is
                // available.
                if (NetworkUtil.isNetworkAvailable(app)) {
                    sex = selectedData;
                    tv_child_sex.setText(selectedData);
                }
            }
        });
        sexDialog.show();
    }

    @OnClick(R.id.tv_save)
    void save(View v)
    {
        // With no network, save returns without a message.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            return;
        }

        // Trimming means whitespace-only input counts as empty; for example, "  Tom " becomes
        // "Tom".
        nickname = et_child_nickname.getText().toString().trim();

        // Checks run in the order nickname, birthday, sex. Only the first failing one shows a
        // toast.
        if (TextUtils.isEmpty(nickname)) {
            ToastUtil.showToast(app, "请输入昵称");
            return;
        }
        if (TextUtils.isEmpty(birthday)) {
            ToastUtil.showToast(app, "请输入生日信息");
            return;
        }

        if (TextUtils.isEmpty(sex)) {
            ToastUtil.showToast(app, "请选择性别");
            return;
        }

        startAsyncTask(saveListener,null);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Keeps a URL from a finished upload so that onRestoreInstanceState does not fall back to
        // the older one.
        outState.putString("headiconUrl", headiconUrl);
        if (photoUri != null) {
            outState.putString("imageUri", photoUri.toString());

        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        String imageUri = savedInstanceState.getString("imageUri");
        // The default keeps the value from the intent if the key is absent.
        headiconUrl = savedInstanceState.getString("headiconUrl", headiconUrl);
        if (imageUri != null) {
            photoUri = Uri.parse(imageUri);
        }
    }

    // 后台模糊头像，再渐变显示为头部背景
    ExecuteListener blurListener = new ExecuteListener() {
        @Override
        public void onPrepare(Message message) {

        }

        @Override
        public void onSuccess(Message message) {
            Bitmap bm = (Bitmap) message.obj;
            // The header fades from a solid color to the blurred bitmap over 300 ms.
            TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{new ColorDrawable(0xFFFCFCFC), new BitmapDrawable(getResources(), bm)});
            iv_bg_head.setImageDrawable(transitionDrawable);
            transitionDrawable.startTransition(300);
        }

        @Override
        public void onFailure(Message message) {

        }

        @Override
        public void onComplete(Message message) {

        }

        @Override
        public Message onExecuteInBackground(Message lastMsg, Message msg, Message forkMessage) {
            // Blurring runs off the UI thread. The returned msg carries the result to onSuccess.
            msg.obj = FastBlur.blurBitmap((Bitmap) forkMessage.obj, 10, true);
            return msg;
        }
    };

    private ExecuteListener uploadListener = new ExecuteListener() {
        @Override
        public void onPrepare(Message message) {
            showSubmittingDialog(null);
        }

        @Override
        public void onSuccess(Message message) {
            UploadImageResponseData data = (UploadImageResponseData) message.obj;
            // Only updates the local URL. The server profile gets it when save sends
            // editChildWithIcon.
            headiconUrl = data.getImageUrl();
            ToastUtil.showToast(app, "提交头像成功");


        }

        @Override
        public void onFailure(Message message) {

        }

        @Override
        public void onComplete(Message message) {
            closeSubmittingDialog();
        }

        @Override
        public Message onExecuteInBackground(Message lastMsg, Message msg, Message forkMessage) {
            try {
                // The file path is resolved from photoUri as it was after compression.
                String path = Uri2Path.getPath(EditChildInfoActivity.this, photoUri);
                BaseResponse<UploadImageResponseData> response = taskCommand.uploadImage(path);
                // When the response check fails, or an exception sends 600 to responseHandler,
                // lastMsg is returned instead of the filled msg.
                if (ResponseStateUtil.checkResponse(response, responseHandler)) {
                    // onSuccess casts this back to UploadImageResponseData.
                    msg.obj = response.getReturnObj();
                } else {
                    return lastMsg;
                }
            } catch (Exception e) {
                responseHandler.sendEmptyMessage(600);
                e.printStackTrace();
                return lastMsg;
            }

            return msg;
        }
    };

    private ExecuteListener saveListener = new ExecuteListener() {
        @Override
        public void onPrepare(Message message) {
            showSubmittingDialog(null);
        }

        @Override
        public void onSuccess(Message message) {
            // Closed before finish: onComplete runs once the screen is finishing, and
            // closeSubmittingDialog does nothing then.
            closeSubmittingDialog();
            ToastUtil.showToast(app, "资料提交成功");


            Intent intent = new Intent();

            // The result uses the same keys that onCreate reads, so the caller can read the values
            // back with those names. childId is not returned.
            intent.putExtra("nickname",nickname);
            intent.putExtra("birthday",birthday);
            intent.putExtra("sex",sex);
            intent.putExtra("headiconUrl",headiconUrl);

            setResult(RESULT_OK,intent);



            finish();

        }

        @Override
        public void onFailure(Message message) {

        }

        @Override
        public void onComplete(Message message) {
            closeSubmittingDialog();
        }

        @Override
        public Message onExecuteInBackground(Message lastMsg, Message msg, Message forkMessage) {
            try {
                // Sends the current fields. headiconUrl is the uploaded URL if an upload
                // succeeded, otherwise the value from the intent or the restored state.
                if (!ResponseStateUtil.checkResponse(taskCommand.editChildWithIcon(childId, headiconUrl, nickname, birthday, sex), responseHandler)) {
                    return lastMsg;
                }
            } catch (Exception e) {
                responseHandler.sendEmptyMessage(600);
                e.printStackTrace();
                return lastMsg;
            }

            return msg;
        }
    };
}
