/*
 * Screen where the user describes a recorded video, picks its cover and topics, then either
 * publishes it or keeps it as a local draft. Publishing runs as a chain: uploadListener fetches
 * upload tokens, uploadCover sends the cover image to Qiniu, uploadVideo sends the video, and
 * publishListener posts the resulting keys with the description and topics to the server. Each
 * step stores its result in a field, so commit can resume at the first missing step after a
 * failure. A draft is a directory named by draftName under the external files dir, holding copies
 * of the video and covers, plus a database row kept through VideoDraftHelper. The description also
 * takes emoji from a paged grid panel, inserted as "[name]" text covered by an image span.
 */
package com.garlero.baby.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelRelativeLayout;

import com.garlero.baby.PrefManager;
import com.garlero.baby.R;
import com.garlero.baby.adapter.FaceGVAdapter;
import com.garlero.baby.adapter.FaceVPAdapter;
import com.garlero.baby.async.ExecuteListener;
import com.garlero.baby.utils.FileUtil;
import com.garlero.baby.utils.LogUtil;
import com.garlero.baby.utils.NetworkUtil;
import com.garlero.baby.utils.ResponseStateUtil;
import com.garlero.baby.utils.SpannableUtil;
import com.garlero.baby.utils.TaskCommand;
import com.garlero.baby.utils.ToastUtil;
import com.garlero.baby.utils.sql.VideoDraftHelper;
import com.garlero.baby.vo.BaseResponse;
import com.garlero.baby.vo.SaveVideoData;
import com.garlero.baby.vo.UpLoadToken;
import com.garlero.baby.vo.VideoDraftVo;
import com.garlero.baby.widget.NumberProgress.NumberProgressBar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.common.io.Files;
import com.hl.ui.utils.SoundUtils;
import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.utils.AsyncRun;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishVideoActivity extends ShareBaseActivity
{
    @InjectView(R.id.iv_video_image)
    ImageView iv_video_image;
    @InjectView(R.id.tv_publish_video)
    TextView tvCommit;
    @InjectView(R.id.video_bg_image)
    ImageView videoBgImage;
    @InjectView(R.id.et_video_description)
    EditText etDesc;
    @InjectView(R.id.tv_share_friend)
    CheckBox cbShareFriend;
    @InjectView(R.id.tv_share_circle)
    CheckBox cbShareCircle;
    @InjectView(R.id.rl_upload_video_progress)
    RelativeLayout rlUploadVideoProgress;
    @InjectView(R.id.progress_upload_video)
    NumberProgressBar uploadVideoProgress;
    @InjectView(R.id.panel_root)
    KPSwitchFSPanelRelativeLayout mPanelRoot;
    @InjectView(R.id.iv_face)
    ImageView ivFace;
    @InjectView(R.id.face_viewpager)
    ViewPager faceViewPager;
    @InjectView(R.id.face_dots_container)
    LinearLayout faceDots;

    /**
     * Request codes for onActivityResult. Because they are final with constant initializers, they
     * are constant expressions, which is what lets the switch there use them as case labels.
     */
    private final int imageRequestCode = 1;
    private final int topicRequestCode = 2;

    private String videoPath; //视频绝对路径
    private String coverPath; //封面绝对路径
    /**
     * coverUrl and videoId hold the keys Qiniu returns for the uploaded cover and video. They stay
     * set when a later step fails, so a retried commit skips the uploads already done.
     */
    private String coverUrl; //封面七牛链接
    private String videoId; //视频七牛链接
    private String uploadType; //上传渠道
    private BitmapFactory.Options decodeOptions; //表情参数
    private List<View> faceViews = new ArrayList<>(); //表情页面
    private List<String> faceNames; //表情名
    /**
     * With 7 columns and 4 rows a page has 28 cells; getFacePageCount and createFacePage reserve
     * the last cell for the delete key, which leaves 27 faces per page.
     */
    private int faceColumns = 7; //每页表情的列数
    private int faceRows = 4; //每页表情的行数
    private ArrayList<String> topics = new ArrayList<>(); //话题集合
    private ArrayList<String> coverList = new ArrayList<>(); //本地视频所有封面
    private VideoDraftHelper draftHelper; //视频草稿数据库帮助类
    /**
     * Names the draft directory: the current time in milliseconds for a new video, or the saved
     * draft's time value when reopening one. It must be set before getOrCreateDraftDir is used.
     */
    private String draftName;
    private boolean isDraft;//该视频是否是草稿
    private VideoDraftVo draft; //草稿实体
    private UploadManager uploadManager; //七牛管理器
    private String imageToken; //七牛图片token
    private String videoToken; //七牛视频token
    /**
     * Set by the share checkboxes to the last platform checked; unchecking leaves it unchanged.
     * publishListener reads the checkboxes themselves rather than this field.
     */
    private SHARE_MEDIA shareMedia;

    /**
     * First step of publishing, started by commit when either token is missing: it fetches both
     * Qiniu upload tokens in the background and hands them to uploadCover.
     */
    private ExecuteListener uploadListener = new ExecuteListener()
    {
        @Override
        public void onPrepare(Message message)
        {
            showSubmittingDialog(getString(R.string.publish_upload));
        }

        @Override
        public Message onExecuteInBackground(Message input, Message output, Message msgError)
        {
            try
            {
                BaseResponse<UpLoadToken> response = taskCommand.getQiniuUpToken();
                // Only a response accepted by checkResponse returns output carrying the token
                // object; every other outcome, including an exception, falls through to return
                // input.
                if (ResponseStateUtil.checkResponse(response, responseHandler))
                {
                    output.obj = response.getReturnObj();
                    return output;
                }
            }
            catch (Exception e)
            {
                // On an exception the error code is posted to responseHandler and the dialog
                // opened in onPrepare is closed.
                responseHandler.sendEmptyMessage(5000);
                e.printStackTrace();
                closeSubmittingDialog();
            }
            return input;
        }

        @Override
        public void onSuccess(Message message)
        {
            //保存七牛token,开始上传封面
            UpLoadToken upLoadToken = (UpLoadToken) message.obj;
            // Both tokens are kept in fields, so a retried commit goes straight to uploadCover or
            // uploadVideo without fetching them again.
            imageToken = upLoadToken.getImageToken();
            videoToken = upLoadToken.getVideoToken();
            uploadCover();
        }

        @Override
        public void onFailure(Message message)
        {
            // Restores the publish button that commit disabled, so the user can try again.
            tvCommit.setClickable(true);
            ToastUtil.showToast(PublishVideoActivity.this, getString(R.string.upload_failed));
            closeSubmittingDialog();
        }

        @Override
        public void onComplete(Message message)
        {

        }
    };

    /**
     * Last step of publishing. uploadVideo starts it once both keys are known, or commit starts it
     * directly when they already are. It posts the user, child, description, both Qiniu keys, the
     * upload channel and the topics to the server.
     */
    private ExecuteListener publishListener = new ExecuteListener()
    {
        @Override
        public void onPrepare(Message message)
        {
            // Re-reads the topics from the description, since the text may have changed after
            // commit parsed it.
            parseTopics();
        }

        @Override
        public Message onExecuteInBackground(Message input, Message output, Message msgError)
        {
            try
            {
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("bepUserId", PrefManager.getInstance().getUserId());
                params.put("bepChildId", prefManager.getChildId());
                // The description is trimmed here, while saveDraft stores it untrimmed.
                params.put("content", etDesc.getText().toString().trim());
                params.put("videoId", videoId);
                params.put("coverUrl", coverUrl);
                params.put("uploadType", uploadType);
                //话题为空不传
                if (!topics.isEmpty())
                    params.put("topicList", topics);

                BaseResponse<SaveVideoData> response = taskCommand.saveArticle(params);
                if (ResponseStateUtil.checkResponse(response, responseHandler))
                {
                    output.obj = response.getReturnObj();
                    return output;
                }
            }
            catch (Exception e)
            {
                closeSubmittingDialog();
                responseHandler.sendEmptyMessage(5000);
                e.printStackTrace();
            }
            return input;
        }

        @Override
        public void onSuccess(Message message)
        {
            closeSubmittingDialog();
            SaveVideoData data = (SaveVideoData) message.obj;
            //提示上传成功,分享
            ToastUtil.showToast(PublishVideoActivity.this, getString(R.string.release_success));
            SoundUtils.getInstance(PublishVideoActivity.this).play(2);
            //分享到第三方平台
            Intent intent = new Intent(PublishVideoActivity.this, HomeActivity.class);
            // The platform extra is added only when a share box is checked, and the friend box is
            // tested first; initShareListeners keeps both from being checked together.
            if (cbShareFriend.isChecked())
                intent.putExtra("platform", "weixin");
            else if (cbShareCircle.isChecked())
                intent.putExtra("platform", "weixinCircle");
            intent.putExtra("shareData", data);
            //删除草稿目录,删除数据库草稿
            FileUtil.deleteFile(getOrCreateDraftDir());
            if (isDraft)
                draftHelper.deleteDraft(draft.getId());

            startActivityWithAnimation_FromRightEnter(intent);
            finish();
        }

        @Override
        public void onFailure(Message message)
        {
            ToastUtil.showToast(PublishVideoActivity.this, getString(R.string.upload_failed));
            tvCommit.setClickable(true);
        }

        @Override
        public void onComplete(Message message)
        {
            // Closes the dialog whichever way the task ended; onSuccess has already closed it
            // once.
            closeSubmittingDialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initViews();
        // isDraft decides where the video, upload channel, description and covers come from: the
        // database and draft directory, or the launching intent.
        isDraft = getIntent().getBooleanExtra("isDraft", false);
        draftHelper = new VideoDraftHelper(this);

        if (isDraft)
        {
            // When findDraftById yields null, the screen shows a toast and closes before draftName
            // or coverPath are read.
            int draftId = getIntent().getIntExtra("draftId", 0);
            draft = draftHelper.findDraftById(draftId);
            if (draft == null)
            {
                ToastUtil.showToast(this, getString(R.string.get_draft_failed));
                finish();
                return;
            }
            // draftName must be set before getOrCreateDraftDir is called below, because the
            // directory path is built from it.
            draftName = String.valueOf(draft.getTime());
            videoPath = draft.getVideoPath();
            uploadType = draft.getUploadType();

            SpannableStringBuilder builder = SpannableUtil.buildEmojiSpannable(draft.getDescription(), decodeOptions);
            etDesc.setText(builder);

            // For a draft saved with two covers, the listing holds 0.jpg, 1.jpg and the .mp4 copy;
            // after the removal only the two images remain.
            coverList = FileUtil.listFilePaths(getOrCreateDraftDir().getAbsolutePath());
            // 草稿目录里还有视频本身，封面只取图片
            coverList.remove(videoPath);
        } else
        {
            // A new video gets a fresh draftName from the clock, so each publish screen works in
            // its own draft directory.
            draftName = String.valueOf(System.currentTimeMillis());
            videoPath = getIntent().getStringExtra("videoPath");
            uploadType = getIntent().getStringExtra("uploadType");
            // The launching intent must supply coverList. Each path is copied into the list that
            // selectVideoImage and saveDraft use later.
            String[] arr = getIntent().getStringArrayExtra("coverList");
            for (int i = 0; i < arr.length; i++)
            {
                coverList.add(arr[i]);
            }
        }

        // At least one cover is required. An empty list throws here. The first cover, or the
        // cover a draft saved, is preselected.
        coverPath = isDraft ? draft.getCoverPath() : coverList.get(0);
        // Memory and disk caching are both turned off, so the cover is decoded from its file on
        // each load.
        Glide.with(this).load(coverPath).skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.default_image).into(iv_video_image);

        loadBlurBackground();
        initShareListeners();
    }

    /**
     * Face names must be loaded before initFacePager, which sizes the pages from them.
     * decodeOptions is created once here and reused by each face bitmap decode.
     */
    private void initViews()
    {
        loadFaceOrder();
        initFacePager();
        initKeyboardSwitch();
        if (decodeOptions == null)
        {
            decodeOptions = new BitmapFactory.Options();
            decodeOptions.outHeight = 60;
            decodeOptions.outWidth = 60;
        }
    }

    private void initShareListeners()
    {
        // The two share boxes act as a pair: checking one unchecks the other, while unchecking one
        // leaves the other as it is, so at most one is checked.
        cbShareFriend.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cbShareCircle.setChecked(false);
                    PublishVideoActivity.this.shareMedia = SHARE_MEDIA.WEIXIN;
                }
            }
        });
        cbShareCircle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cbShareFriend.setChecked(false);
                    PublishVideoActivity.this.shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored; only RESULT_OK with data changes the cover or the
        // description.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case imageRequestCode:
                    if (data != null)
                    {
                        String imagePath = data.getStringExtra("imageFilePath");
                        // The preview and the blurred background reload only when a different
                        // cover was picked.
                        if (!coverPath.equals(imagePath))
                        {
                            coverPath = imagePath;
                            Glide.with(this).load(coverPath).skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.default_image).into(iv_video_image);

                            loadBlurBackground();
                        }
                    }
                    break;
                case topicRequestCode:
                    if (data != null)
                    {
                        String tag = data.getStringExtra("tag");
                        // The returned tag is inserted at the selection start, so any selected
                        // text stays in place and the tag lands before it.
                        int index = etDesc.getSelectionStart();
                        Editable editable = etDesc.getText();
                        editable.insert(index, tag);
                    }

                    break;
            }
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.tv_publish_video)
    void commit()
    {
        // With no network nothing happens and the button stays enabled. Otherwise the button is
        // disabled until a step fails, a requirement is missing or publishing finishes.
        if (NetworkUtil.isNetworkAvailable(this))
        {
            tvCommit.setClickable(false);
            parseTopics();
            if (!TextUtils.isEmpty(coverPath))
            {
                if (prefManager.getChildId() != null)
                {
                    // Resumes the upload chain at the first missing result: tokens, then the cover
                    // key, then the video key; with all three present, only the final server post
                    // runs. For example, a retry after a failed video upload has tokens and
                    // coverUrl, so it goes straight to uploadVideo.
                    if (TextUtils.isEmpty(imageToken) || TextUtils.isEmpty(videoToken))
                        //获取Token,上传图片和视频,成功后提交服务器
                        startAsyncTask(uploadListener, null);
                    else if (TextUtils.isEmpty(coverUrl)) //没有图片链接,从新上传
                        uploadCover();
                    else if (TextUtils.isEmpty(videoId)) //没有视频链接从新上传
                        uploadVideo();
                    else
                        startAsyncTask(publishListener, null);
                } else
                {
                    ToastUtil.showToast(this, getString(R.string.choose_baby));
                    tvCommit.setClickable(true);
                }
            } else
            {
                ToastUtil.showToast(this, getString(R.string.choose_cover_pic));
                tvCommit.setClickable(true);
            }
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.iv_back)
    void back()
    {
        finish();
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.iv_video_image)
    void selectVideoImage(View view)
    {
        // Opens the cover picker with every known cover; the choice comes back through
        // onActivityResult as imageFilePath.
        if (coverList != null && coverList.size() != 0)
        {
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("imageList", coverList);
            goToWithDataForResult(SelectVideoImageActivity.class, bundle, imageRequestCode);
        } else
            ToastUtil.showToast(this, getString(R.string.not_get_cover_pic));
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.tv_topic)
    void selectTopic()
    {
        goToWithNoDataForResult(SelectTopicActivity.class, topicRequestCode);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.tv_save_draft)
    void saveDraft()
    {
        // An existing draft is updated in place, since its video and covers already sit in the
        // draft directory; only the description and cover path change.
        if (isDraft)
        {
            //更新草稿
            draft.setDescription(etDesc.getText().toString());
            draft.setCoverPath(coverPath);
            draftHelper.updateDraft(draft);
        } else
        {
            File draftDir = getOrCreateDraftDir();
            // A new draft copies the video to <draftName>.mp4 and each cover to <index>.jpg inside
            // the draft directory; for example, covers [a.jpg, b.jpg] become 0.jpg and 1.jpg.
            String newVideoPath = draftDir.getAbsolutePath() + File.separator + draftName + ".mp4";
            try
            {
                //复制视频到草稿目录
                Files.copy(new File(videoPath), new File(newVideoPath));
                //复制封面到草稿目录
                for (int i = 0; i < coverList.size(); i++)
                {
                    String newCover = draftDir.getAbsolutePath() + File.separator + i + ".jpg";
                    String oldCover = coverList.get(i);
                    // coverPath is switched to the copy of whichever cover matched, so the saved
                    // record points inside the draft directory and not at the source file.
                    Files.copy(new File(oldCover), new File(newCover));
                    //判断哪一张是选中的封面
                    if (coverPath.equals(oldCover)) coverPath = newCover;
                }
                //发广播通知视频草稿页面刷新
                sendBroadcast(new Intent("com.garlero.baby.newdraft"));
            } catch (IOException e)
            {
                //复制失败
                ToastUtil.showToast(this, getString(R.string.save_draft_failed));
                e.printStackTrace();
                // A failed copy stops the method before the database insert, so no record is
                // written; files already copied remain.
                return;
            }
            //将草稿数据添加到数据库
            VideoDraftVo draft = new VideoDraftVo(0, draftName, coverPath,
                    newVideoPath, etDesc.getText().toString(), uploadType);
            // The record gets id 0 and draftName; onCreate later rebuilds the directory name from
            // draft.getTime().
            draftHelper.insertDraft(draft);
        }
        ToastUtil.showToast(this, getString(R.string.save_success));
        goToWithNoData(HomeActivity.class);
        finish();
    }

    /**
     * 匹配输入框描述中的话题,放到List中
     */
    private void parseTopics()
    {
        // Clears the list first so topics reflects only the current text. The non-greedy pattern
        // takes each #...# pair with at least one other character between the marks, marks
        // included. For example, "#cat# and #dog#" gives [#cat#, #dog#], and "#a#b#" gives only
        // [#a#], because the search resumes after the closing mark.
        topics.clear();
        String content = etDesc.getText().toString();
        String patternStr = "#[^#]+?#";
        Pattern pattern = Pattern.compile(patternStr);
        Matcher matcher = pattern.matcher(content);

        while (matcher.find())
        {
            Log.e("replaceTopic", matcher.start() + "===========" + matcher.end());
            topics.add(content.substring(matcher.start(), matcher.end()));
        }
    }

    @Override
    public boolean isActionBarVisible()
    {
        return false;
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_publish_video;
    }

    @Override
    public String getTitleText()
    {
        return null;
    }

    private void initKeyboardSwitch()
    {
        // Attaches the panel to keyboard tracking, then links the panel, face button and
        // description, so tapping the face button switches between the emoji panel and the soft
        // keyboard.
        KeyboardUtil.attach(this, mPanelRoot, null);

        KPSwitchConflictUtil.attach(mPanelRoot, ivFace, etDesc, new KPSwitchConflictUtil.SwitchClickListener() {
            @Override
            public void onClickSwitch(final boolean switchToPanel) {
                // The icon shows the mode a tap would switch to: the keyboard icon while the panel
                // is open, the face icon while typing. Returning to the keyboard also refocuses
                // the description.
                if (switchToPanel) {
                    ivFace.setImageResource(R.drawable.comment_keyboard);
                } else {
                    ivFace.setImageResource(R.drawable.comment_face);
                    etDesc.requestFocus();

                }
            }
        });

        etDesc.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus changes keep the icon in step: focus on the text shows the face icon.
                if (hasFocus)
                    ivFace.setImageResource(R.drawable.comment_face);
                else {
                    ivFace.setImageResource(R.drawable.comment_keyboard);
                }
            }
        });
    }

    /**
     * 初始化表情页面
     */
    private void initFacePager()
    {
        // One grid page and one indicator dot are created per page. Dots are 25 by 25 pixels with
        // 20 pixels of right margin, and the first dot starts selected to match page 0.
        for (int i = 0; i < getFacePageCount(); i++)
        {
            faceViews.add(createFacePage(i));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(25, 25);
            params.setMargins(0, 0, 20, 0);
            faceDots.addView(createDotView(i), params);
        }

        FaceVPAdapter adapter = new FaceVPAdapter(faceViews);
        faceViewPager.setAdapter(adapter);
        faceDots.getChildAt(0).setSelected(true);
        faceViewPager.addOnPageChangeListener(new PageChange());
    }

    /**
     * 获取表情页数,每页最后一格留给删除键
     *
     * @return 页数
     */
    private int getFacePageCount()
    {
        // Ceiling division by 27 faces per page. For example, 100 names give 100 % 27 = 19, so 100
        // / 27 + 1 = 4 pages; 54 names give exactly 2.
        int count = 0;
        int size = faceNames.size();
        if (size % (faceColumns * faceRows - 1) == 0)
            count = size / (faceColumns * faceRows - 1);
        else
            count = size / (faceColumns * faceRows - 1) + 1;

        return count;
    }

    private View createFacePage(int index)
    {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View page = inflater.inflate(R.layout.face_gridview, null);
        GridView gridView = (GridView) page.findViewById(R.id.chart_face_gv);

        List<String> data = new ArrayList<>();
        // Takes faces [index*27, min((index+1)*27, size)) and appends the delete key, so the last
        // page may be short. For example, page 3 of 100 names holds names 81 to 99 plus delete.
        data.addAll(faceNames.subList(index * (faceColumns * faceRows - 1)
                , (faceColumns * faceRows - 1) * (index + 1) > faceNames.size() ?
                        faceNames.size() : (faceColumns * faceRows - 1) * (index + 1)));
        data.add("emotion_del_normal");
        FaceGVAdapter adapter = new FaceGVAdapter(data, PublishVideoActivity.this);
        gridView.setAdapter(adapter);
        gridView.setNumColumns(faceColumns);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The clicked cell is a LinearLayout whose second child is a TextView holding
                    // the face name. The delete key is recognised by its name; any other cell
                    // inserts its face.
                    LinearLayout layout = (LinearLayout) view;
                    TextView textView = (TextView) layout.getChildAt(1);

                    String name = textView.getText().toString();
                    if (!name.contains("emotion_del_normal"))
                        insertText(buildFaceSpan(name));
                    else
                        deleteBeforeCursor();
                } catch (Exception e) {
                    // A failure while reading the cell is printed and the click ignored.
                    e.printStackTrace();
                }
            }
        });

        return gridView;
    }

    class PageChange implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int page, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int page) {
            // Clears every dot and then marks the one for the selected page, so exactly one dot is
            // selected.
            for (int i = 0; i < faceDots.getChildCount(); i++) {
                faceDots.getChildAt(i).setSelected(false);
            }
            faceDots.getChildAt(page).setSelected(true);
        }
    }

    private ImageView createDotView(int index) {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(PublishVideoActivity.LAYOUT_INFLATER_SERVICE);
        ImageView dotImageView = (ImageView) inflater.inflate(R.layout.dot_image, null).findViewById(R.id.face_dot);
        dotImageView.setId(index);
        return dotImageView;
    }

    /**
     * 加载表情到内存中
     */
    private void loadFaceOrder() {
        try {
            // face_order fixes which names appear, and in what order, across the pages; if reading
            // it throws, faceNames stays null.
            String[] faceCode = getResources().getStringArray(
                    R.array.face_order);
            faceNames = new ArrayList<String>(Arrays.asList(faceCode));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据表情名转换为表情图片
     */
    private SpannableStringBuilder buildFaceSpan(String name)
    {
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        try
        {
            // The text "[name]" is appended before decoding, and the image span covers exactly
            // those characters. The field's plain text therefore still holds the tag, which
            // deleteBeforeCursor relies on. If decoding throws, the tag is returned as plain text
            // without an image.
            StringBuilder sb = new StringBuilder().append("[").append(name).append("]");
            Resources res = getResources();
            spanBuilder.append(sb.toString());
            Bitmap bitmap = BitmapFactory.decodeResource(res,
                    res.getIdentifier(name, "drawable", getPackageName()), decodeOptions);

            spanBuilder.setSpan(new ImageSpan(PublishVideoActivity.this, bitmap),
                    spanBuilder.length() - sb.length(),
                    spanBuilder.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return spanBuilder;
    }

    /**
     * 在光标处插入表情
     */
    private void insertText(CharSequence spannable)
    {
        // A selected range is deleted first, which collapses the selection to its start; the face
        // is then inserted at that point, replacing the selection as typed text would.
        int startSelection = Selection.getSelectionStart(etDesc.getText());
        int endSelection = Selection.getSelectionEnd(etDesc.getText());

        if (startSelection != endSelection)
        { //删除光标选中的部分
            etDesc.getText().replace(startSelection, endSelection, "");
        }

        int index = Selection.getSelectionEnd(etDesc.getText());

        //插入表情
        etDesc.getText().insert(index, spannable);
    }

    /**
     * 删除光标前的内容
     */
    private void deleteBeforeCursor()
    {
        // Nothing is deleted on empty text or with the cursor at 0. With a collapsed cursor, the
        // six characters before it are deleted in one step if they form a face tag like [f012],
        // otherwise one character is deleted. A selected range is deleted whole.
        if (etDesc.getText().length() == 0)
            return;
        int endSelection = Selection.getSelectionEnd(etDesc.getText());
        int startSelection = Selection.getSelectionStart(etDesc.getText());

        if (endSelection > 0)
        {
            if (endSelection == startSelection)
            {
                //如果光标左边是表情,则删除表情,否则删除一个字符
                boolean flag = endsWithFaceTag(endSelection);
                if (flag)
                    etDesc.getText().delete(endSelection - "[f000]".length(), endSelection);
                else
                    etDesc.getText().delete(endSelection - 1, endSelection);
            } else
                etDesc.getText().delete(startSelection, endSelection);
        }
    }

    /**
     * 判断光标左边是表情还是文字
     *
     * @param selection 光标位置
     * @return boolean true:光标左边是表情
     */
    private boolean endsWithFaceTag(int selection)
    {
        boolean flag = false;
        // Takes the text left of the cursor and checks whether its last six characters are "[f",
        // three digits and "]". For example, "hi[f012]" with the cursor at 8 matches, while
        // "hi[f12]" does not.
        String raw = etDesc.getText().toString().substring(0, selection);
        if (raw.length() >= "[f000]".length())
        {
            String endTag = raw.substring(raw.length() - "[f000]".length(), raw.length());
            Pattern pattern = Pattern.compile("(\\[f)\\d{3}(\\])");
            flag = pattern.matcher(endTag).matches();
        }
        return flag;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //Back键的处理,点击隐藏键盘,并将表情按钮置为表情图标
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            ivFace.setImageResource(R.drawable.comment_face);
            if (mPanelRoot.getVisibility() == View.VISIBLE) {
                KPSwitchConflictUtil.hidePanelAndKeyboard(mPanelRoot);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 上传视频到七牛
     */
    private void uploadVideo()
    {
        // Does nothing when videoPath is null. The UploadManager is created once for the
        // configured upload zone and shared with uploadCover.
        if (videoPath != null)
        {
            if (uploadManager == null)
            {
                Configuration.Builder config = new Configuration.Builder().zone(TaskCommand.getUploadZone());
                uploadManager = new UploadManager(config.build());
            }

            File videoFile = new File(videoPath);
            // Progress callbacks feed updateUploadProgress, which posts each value to the main
            // thread.
            UploadOptions options = new UploadOptions(null, null, false, new UpProgressHandler() {
                @Override
                public void progress(String key, double percent) {
                    updateUploadProgress(percent);
                }
            }, null);

            // UI changes go through AsyncRun.runInMain because this method is reached from upload
            // completion callbacks.
            AsyncRun.runInMain(new Runnable() {
                @Override
                public void run() {
                    rlUploadVideoProgress.setVisibility(View.VISIBLE);
                    uploadVideoProgress.setProgress(0);
                }
            });
            //开始上传视频到七牛
            uploadManager.put(videoFile, null, videoToken, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject res) {
                    AsyncRun.runInMain(new Runnable() {
                        @Override
                        public void run() {
                            rlUploadVideoProgress.setVisibility(View.GONE);
                            uploadVideoProgress.setProgress(100);
                        }
                    });
                    // On success the response key becomes videoId and starts the final server
                    // post. A failed upload, or a response without a key, shows a toast and
                    // re-enables the publish button, so a retry resumes at this upload.
                    if (info.isOK()) {
                        try {
                            videoId = res.getString("key");
                            //上传保存服务器
                            startAsyncTask(publishListener, null);
                        } catch (JSONException e) {
                            ToastUtil.showToast(PublishVideoActivity.this, getString(R.string.qiniu_upload_file_response_parse_error));
                            LogUtil.log("QiniuLab", e.getMessage());
                            closeSubmittingDialog();
                            tvCommit.setClickable(true);
                        }
                    } else {
                        ToastUtil.showToast(PublishVideoActivity.this, getString(R.string.qiniu_upload_video_failed));
                        Log.e("QiniuLab", info.toString());
                        closeSubmittingDialog();
                        tvCommit.setClickable(true);
                    }
                }
            }, options);
        }
    }

    /**
     * 上传封面到七牛
     */
    private void uploadCover()
    {
        if (coverPath != null)
        {
            if (uploadManager == null)
            {
                Configuration.Builder config = new Configuration.Builder().zone(TaskCommand.getUploadZone());
                uploadManager = new UploadManager(config.build());
            }

            File coverFile = new File(coverPath);
            UploadOptions uploadOptions = new UploadOptions(null, null, false, null, null);

            AsyncRun.runInMain(new Runnable() {
                @Override
                public void run() {
                    showSubmittingDialog(getString(R.string.publish_upload));
                }
            });

            uploadManager.put(coverFile, null, imageToken, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject res) {
                    // The dialog shown above is closed first on every outcome. On success
                    // uploadVideo runs next with coverUrl set, so a later retry skips the cover.
                    dismissSubmittingDialog();
                    if (info.isOK()) {
                        try {
                            coverUrl = res.getString("key");
                            uploadVideo();
                        } catch (JSONException e) {
                            ToastUtil.showToast(PublishVideoActivity.this, getString(R.string.qiniu_upload_file_response_parse_error));
                            LogUtil.log("QiniuLab", e.getMessage());
                            tvCommit.setClickable(true);
                        }
                    } else {
                        ToastUtil.showToast(PublishVideoActivity.this, getString(R.string.qiniu_upload_cover_failed));
                        Log.e("QiniuLab", info.toString());
                        tvCommit.setClickable(true);
                    }
                }
            }, uploadOptions);
        }
    }

    private void updateUploadProgress(final double progress)
    {
        // The progress arrives as a fraction; for example, 0.375 becomes 37 because the cast
        // truncates.
        final int value = (int) (progress * 100);
        AsyncRun.runInMain(new Runnable() {
            @Override
            public void run() {
                uploadVideoProgress.setProgress(value);
            }
        });
    }

    /**
     * 在主线程关闭提交对话框
     */
    private void dismissSubmittingDialog() {
        AsyncRun.runInMain(new Runnable() {
            @Override
            public void run() {
                closeSubmittingDialog();
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Hides the panel and keyboard and stops any running task before releasing the references
        // held for drafts, faces, covers and uploads.
        KPSwitchConflictUtil.hidePanelAndKeyboard(mPanelRoot);
        stopAsyncTask();

        draft = null;
        draftHelper = null;
        decodeOptions = null;
        faceViews.clear();
        faceViews = null;
        if (faceNames != null)
        {
            faceNames.clear();
            faceNames = null;
        }
        if (coverList != null)
        {
            coverList.clear();
            coverList = null;
        }

        uploadManager = null;
        System.gc();
    }

    private void loadBlurBackground() {
        if (!TextUtils.isEmpty(coverPath)) {
            // Loads the cover again, blurred, into videoBgImage with caching off, and fades that
            // view from transparent to opaque over 500 ms once the image is ready. Nothing is
            // loaded when coverPath is empty.
            Glide.with(this).load(coverPath).crossFade().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).bitmapTransform(new BlurTransformation(this, 12, 2)).into(new GlideDrawableImageViewTarget(videoBgImage) {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                    super.onResourceReady(resource, animation);
                    ObjectAnimator animator = ObjectAnimator.ofFloat(videoBgImage, "alpha", 0.0f, 1.0f);
                    animator.setDuration(500);
                    animator.start();
                }
            });
        }
    }

    private File getDraftDir() {
        // Builds the path from the app's external files directory and draftName, so a different
        // draftName means a different directory.
        return new File(getExternalFilesDir(null).getAbsolutePath() + File.separator + draftName);
    }

    @NonNull
    private File getOrCreateDraftDir() {
        File videoDraftDir = getDraftDir();
        // Creates the directory only when it is absent and logs whether mkdirs succeeded; the File
        // is returned either way.
        if (!videoDraftDir.exists())
            LogUtil.log("getDraftFileDir", "getDraftFileDir==" + videoDraftDir.mkdirs() + "===" + videoDraftDir.getAbsolutePath());
        return videoDraftDir;
    }
}
