package com.garlero.baby.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.InjectView;

import com.garlero.baby.R;
import com.garlero.baby.utils.PxToDp;
import com.garlero.baby.utils.ToastUtil;
import com.garlero.baby.utils.Utils;
import com.garlero.baby.vo.SkinItem;
import com.bumptech.glide.Glide;
import com.xiaochen.progressroundbutton.AnimDownloadProgressButton;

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
		setTranslucentStatusBar();
		resetFontScale();
	}

	private void resetFontScale()
	{
       
	}

	private void setTranslucentStatusBar()
	{
		// Expects a SkinItem under "skinData", as SkinCenterActivity.onSkinSelected sends it.
		// Without it the screen toasts and closes.
		skinItem=(SkinItem)getIntent().getSerializableExtra("skinData");

		if(skinItem==null){
			ToastUtil.showToast(this,getString(R.string.skin_detail_error));
			finish();
			return;
		}

        // The cover fills the screen height minus 90dp at a 1:1.78 width-to-height ratio. For
        // example, a 1780px height gives a 1000px width.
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
