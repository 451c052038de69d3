/*
 * Shows one skin pack's cover, sized to the screen, and downloads the pack into app storage when
 * the button is tapped. initSkinCover runs first and reads the SkinItem passed under "skinData";
 * downloadListener later relies on that item for its id and URL. A successful download records the
 * file path and status in the local skin database, inserting or updating by pack id.
 */
package com.garlero.baby.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.InjectView;

import com.garlero.baby.R;
import com.garlero.baby.async.ExecuteListener;
import com.garlero.baby.utils.OKHttpUtil;
import com.garlero.baby.utils.PxToDp;
import com.garlero.baby.utils.ToastUtil;
import com.garlero.baby.utils.Utils;
import com.garlero.baby.utils.sql.SkinHelper;
import com.garlero.baby.vo.SkinItem;
import com.bumptech.glide.Glide;
import com.xiaochen.progressroundbutton.AnimDownloadProgressButton;

import java.io.File;

/**
 * 皮肤详情
 */
public class SkinDetailActivity extends BaseActivity{


	@InjectView(R.id.iv_skin_cover)
	ImageView ivSkinCover;
	@InjectView(R.id.downloadProgressButton)
	AnimDownloadProgressButton downloadProgressButton;

	private SkinItem skinItem;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initSkinCover();
		initDownloadButton();
	}

	private void initDownloadButton()
	{
		// 下载皮肤包，完成后记入皮肤数据库，在我的皮肤中使用
		downloadProgressButton.setText(R.string.download_skin);
		downloadProgressButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				startAsyncTask(downloadListener, Message.obtain());
			}
		});
	}

	private ExecuteListener downloadListener = new ExecuteListener() {
		@Override
		public void onPrepare(Message inputMessage) {
			// The button stays disabled for the whole download so repeated taps do not start a
			// second task; only onFailure enables it again.
			downloadProgressButton.setEnabled(false);
			downloadProgressButton.setText(R.string.downloading);
		}

		@Override
		public Message onExecuteInBackground(Message outMessage, Message resultMessage, Message inMessage) {
			try {
				// The file is named after the pack id under a skin folder in internal storage, so
				// a repeat download of the same pack writes to the same path. A false download
				// result or any exception returns outMessage.
				File file = new File(getFilesDir(), "skin/" + skinItem.getBepSkinbagId() + ".skin");
				if (OKHttpUtil.download(skinItem.getSkinBagUrl(), file)) {
					skinItem.setLocationPath(file.getPath());
					skinItem.setDownloadStatus("1");
					// 已下载过的皮肤包更新原记录
					SkinHelper skinHelper = new SkinHelper(SkinDetailActivity.this);
					// Looking up by pack id keeps one database row per pack: a new pack is
					// inserted, and a repeat download updates its row with the new path and status
					// "1".
					if (skinHelper.findSkinByBagId(skinItem.getBepSkinbagId()) == null) {
						skinHelper.insertSkin(skinItem);
					} else {
						skinHelper.updateSkin(skinItem);
					}
					return resultMessage;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return outMessage;
		}

		@Override
		public void onSuccess(Message message) {
			// On success the button stays disabled and only its text changes.
			downloadProgressButton.setText(R.string.download_complete);
		}

		@Override
		public void onFailure(Message message) {
			downloadProgressButton.setEnabled(true);
			downloadProgressButton.setText(R.string.download_skin);
			ToastUtil.showToast(SkinDetailActivity.this, getString(R.string.download_failed));
		}

		@Override
		public void onComplete(Message message) {
		}
	};

	private void initSkinCover()
	{
		// A missing extra ends the screen with an error toast, and the return skips the sizing and
		// the image load.
		skinItem=(SkinItem)getIntent().getSerializableExtra("skinData");

		if(skinItem==null){
			ToastUtil.showToast(this,getString(R.string.skin_detail_error));
			finish();
			return;
		}

        // The cover height is the screen height less 90dp, and its width is height/1.78. For
        // example, with 1920 and 270 px for 90dp, the height is 1650 and the width is
        // (int)(1650/1.78) = 926.
        int skinHeight = Utils.getScreenHeight()- PxToDp.dpToPx(this,90);
		RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams((int)(skinHeight/1.78),skinHeight);
		ivSkinCover.setLayoutParams(layoutParams);

		Glide.with(this).load(skinItem.getSkinImgUrl()).into(ivSkinCover);

	}
	
	@Override
	public int getLayoutId()
	{
		return R.layout.activity_skin_detail;
	}

	@Override
	public String getTitleText()
	{
		return null;
	}
}
