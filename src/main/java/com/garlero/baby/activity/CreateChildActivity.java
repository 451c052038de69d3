/*
 * Lets the user create a new child profile or edit an existing one, chosen by the intent's "type"
 * extra ("1" means edit). onCreate reads that extra and, when editing, fills the form from intent
 * extras. The sex buttons and the birthday dialog keep the form fields up to date, and the
 * title-bar commit action checks them and starts one of two background listeners. On success,
 * create saves the returned profile to preferences and opens HomeActivity. Edit returns the new
 * values to the caller as a RESULT_OK intent.
 */
package com.garlero.baby.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.garlero.baby.R;
import com.garlero.baby.async.ExecuteListener;
import com.garlero.baby.utils.DateFormat;
import com.garlero.baby.utils.NetworkUtil;
import com.garlero.baby.utils.ResponseStateUtil;
import com.garlero.baby.utils.ToastUtil;
import com.garlero.baby.vo.BaseResponse;
import com.garlero.baby.vo.CreateChild;
import com.garlero.baby.vo.LoginResponseData;
import com.garlero.baby.widget.TitleActionBar;
import com.garlero.baby.widget.wheel.SelectDataListener;
import com.garlero.baby.widget.wheel.TimeDialog;

import java.util.HashSet;
import java.util.Set;

public class CreateChildActivity extends BaseActivity
{
	/**
	 * These view fields are filled by CreateChildActivity$$ViewInjector.inject; onCreate uses them
	 * right after super.onCreate, so they must already be bound by then.
	 */
	@InjectView(R.id.et_child_nickname)
	EditText et_child_nickname;
	@InjectView(R.id.tv_child_birthday)
	TextView tv_child_birthday;
	@InjectView(R.id.tv_gril)
	TextView tvGril;
	@InjectView(R.id.tv_boy)
	TextView tvBoy;
	@InjectView(R.id.tv_pregnancy)
	TextView tvPregnancy;
	private TimeDialog birthdayDialog;

	/**
	 * Form state that both background tasks read: sex holds "0" girl, "1" boy or "2" pregnancy;
	 * birthday is only set from the edit intent or the date dialog; bepChildId is only set in edit
	 * mode and userId is read in both modes.
	 */
	private String nickname, birthday, sex, operationType, userId,
			bepChildId;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setupCommitAction();
		if(getIntent()!=null){
			operationType = getIntent().getStringExtra("type");
			// In edit mode a sex value outside "0", "1" and "2" leaves all three options
			// unhighlighted and keeps that value in sex.
			if("1".equals(operationType)){
			userId = getIntent().getStringExtra("userId");//编辑宝宝账户界面
			bepChildId=getIntent().getStringExtra("bepChildId");
			nickname=getIntent().getStringExtra("childNickName");
			birthday=getIntent().getStringExtra("childBirthday");
			sex=getIntent().getStringExtra("childSex");
			et_child_nickname.setText(nickname);
			tv_child_birthday.setText(birthday);
			//性别0女 1男 2怀孕
			if("0".equals(sex)){
				tvGril.setBackgroundResource(R.drawable.red_corners_stroke);
				tvGril.setTextColor(getResources().getColor(R.color.wheel_red_default));
			}else if("1".equals(sex)){
				tvBoy.setBackgroundResource(R.drawable.red_corners_stroke);
				tvBoy.setTextColor(getResources().getColor(R.color.wheel_red_default));
			}else if("2".equals(sex)){
				tvPregnancy.setBackgroundResource(R.drawable.red_corners_stroke);
				tvPregnancy.setTextColor(getResources().getColor(R.color.wheel_red_default));
			}
			}else{//创建宝宝账户界面
				// Create mode preselects boy so sex is never empty there, and the commit check on
				// sex can only fail in edit mode.
				sex="1";//默认是1
				tvBoy.setBackgroundResource(R.drawable.red_corners_stroke);
				tvBoy.setTextColor(getResources().getColor(R.color.wheel_red_default));
				userId=getIntent().getStringExtra("userId");
			}
		}



	}

	@Override
	public int getLayoutId()
	{
		return R.layout.activity_create_child;
	}

	@Override
	public String getTitleText()
	{
		// Any type other than "1", including a missing extra, gets the create title.
		if("1".equals(operationType)){
		return getString(R.string.edit_baby_account);
		}else{
			return getString(R.string.create_baby_account);
		}
	}

	/******** 提交编辑 *************/
	private void setupCommitAction()
	{
		getTitleActionBar().addAction(
				new TitleActionBar.ActionItem(getString(R.string.commit),
						new TitleActionBar.Action()
						{
							@Override
							public void action(View view)
							{
								// When the network is down the tap does nothing and shows no
								// toast.
								if (NetworkUtil.isNetworkAvailable(app))
								{
									// The nickname is trimmed first, so a name of only spaces
									// counts as empty; the checks run in order and only the first
									// missing field gets a toast.
									nickname = et_child_nickname.getText()
											.toString().trim();
									if (TextUtils.isEmpty(nickname))
									{
										ToastUtil.showToast(app,
												getString(R.string.input_nickname));
									} else if (TextUtils.isEmpty(birthday))
									{
										ToastUtil.showToast(app,
												getString(R.string.input_birthday));
									} else if (TextUtils.isEmpty(sex))
									{
										ToastUtil.showToast(app,
												getString(R.string.choose_sex));
									}else
									{
										// Only "1" (edit) and "2" (create) start a task; any other
										// type passes validation but sends nothing.
										if("1".equals(operationType)){
										startAsyncTask(editChildListener, null);
										}else if("2".equals(operationType)){
										startAsyncTask(createChildListener, null);
										}
									}
								}

							}
						}));
	}

	/******** 选择宝宝生日 *************/
	@OnClick(R.id.layout_birthday)
	void updateBirthday()
	{
		// The dialog is built once and reused, so its starting date stays at the day it was first
		// opened.
		if (birthdayDialog == null)
		{
			String currentDate = DateFormat.formatDate(System.currentTimeMillis());
			// formatDate's result must split on "-" into three numeric parts in year, month, day
			// order, or Integer.valueOf throws here.
			String[] array = currentDate.split("-");
			birthdayDialog = new TimeDialog(this, Integer.valueOf(array[0]),
					Integer.valueOf(array[1]), Integer.valueOf(array[2]));
			birthdayDialog.setSelectDataListener(new SelectDataListener()
			{
				@Override
				public void onDataSelected(String date, int type)
				{
					// A date picked while offline is dropped with a toast, leaving both birthday
					// and its label unchanged.
					if (!NetworkUtil.isNetworkAvailable(app))
					{
						ToastUtil.showToast(CreateChildActivity.this,
								getString(R.string.network_exception));
					} else
					{
						birthday = date;
						tv_child_birthday.setText(birthday);
					}
				}
			});
		}
		birthdayDialog.show();
	}
	
	/******** 选择宝宝性别 *************/
	@OnClick(R.id.tv_gril)
	void selectGirl(){
		// Each select method sets sex and draws its own option with the red outline, while the
		// other two go gray, so exactly one option looks chosen.
		sex="0";//性别0女 1男 2怀孕
		tvGril.setBackgroundResource(R.drawable.red_corners_stroke);
		tvGril.setTextColor(getResources().getColor(R.color.wheel_red_default));	
		tvBoy.setBackgroundResource(R.drawable.gray_corners_stroke);
		tvBoy.setTextColor(getResources().getColor(R.color.gray_default));
		tvPregnancy.setBackgroundResource(R.drawable.gray_corners_stroke);
		tvPregnancy.setTextColor(getResources().getColor(R.color.gray_default));
	}
	@OnClick(R.id.tv_boy)
	void selectBoy(){
		sex="1";//性别0女 1男 2怀孕
		tvGril.setBackgroundResource(R.drawable.gray_corners_stroke);
		tvGril.setTextColor(getResources().getColor(R.color.gray_default));		
		tvBoy.setBackgroundResource(R.drawable.red_corners_stroke);
		tvBoy.setTextColor(getResources().getColor(R.color.wheel_red_default));
		tvPregnancy.setBackgroundResource(R.drawable.gray_corners_stroke);
		tvPregnancy.setTextColor(getResources().getColor(R.color.gray_default));
	}
	@OnClick(R.id.tv_pregnancy)
	void selectPregnancy(){
		sex="2";//性别0女 1男 2怀孕
		tvGril.setBackgroundResource(R.drawable.gray_corners_stroke);
		tvGril.setTextColor(getResources().getColor(R.color.gray_default));
		tvBoy.setBackgroundResource(R.drawable.gray_corners_stroke);
		tvBoy.setTextColor(getResources().getColor(R.color.gray_default));
		tvPregnancy.setBackgroundResource(R.drawable.red_corners_stroke);
		tvPregnancy.setTextColor(getResources().getColor(R.color.wheel_red_default));
		
	}

	/**
	 * Submits a new child for userId. The message returned from onExecuteInBackground carries the
	 * outcome: sMsg holds the CreateChild that onSuccess casts, and fMsg holds the raw response
	 * that onFailure casts.
	 */
	private ExecuteListener createChildListener = new ExecuteListener()
	{
		@Override
		public void onPrepare(Message msg)
		{
			showSubmittingDialog(null);
		}

		@Override
		public void onSuccess(Message msg)
		{
			closeSubmittingDialog();
			ToastUtil.showToast(app,
					getString(R.string.add_baby_success));
			CreateChild createChild = (CreateChild) msg.obj;
			// The returned object replaces the stored user info as a whole, including the token
			// and the new child's id, before the home screen opens.
			prefManager.saveUserInfo(
					createChild.getBepUserId(),
					createChild.getLoginMobile(),
					createChild.getIconUrl(),
					createChild.getNickname(),
					createChild.getUserSex(),
					createChild.getBepChildId(),
					createChild.getIsComment(),
					createChild.getIsThumb(),
					createChild.getIsPrivateMessage(),
					createChild.getIsNotice(),
					createChild.getShowUserId(),
					createChild.getCheckUserToken(),
					createChild.getBirthday());
			goToWithNoData(HomeActivity.class);
			finish(false);
		}

		@Override
		public void onFailure(Message msg)
		{
			BaseResponse<?> response = (BaseResponse<?>) msg.obj;
			// A null response means saveChild threw before fMsg.obj was set, so it is shown as a
			// network error; otherwise the server's message is shown.
			if (response == null)
			{
				ToastUtil.showToast(CreateChildActivity.this,
						getString(R.string.network_exception));
			} else
			{
				ToastUtil.showToast(CreateChildActivity.this,
						response.getMsg());
			}
		}

		@Override
		public void onComplete(Message msg)
		{
			closeSubmittingDialog();
		}

		@Override
		public Message onExecuteInBackground(Message fMsg, Message sMsg,
				Message eMsg)
		{
			Message responseMessage = fMsg;
			try
			{

				BaseResponse<CreateChild> response = taskCommand.saveChild(
						userId, nickname, sex, birthday);
				fMsg.obj = response;

				// fMsg.obj is set before this check, so a rejected response still reaches
				// onFailure with the server's message.
				if (ResponseStateUtil.checkResponse(response,
						responseHandler))
				{
					sMsg.obj = response.getReturnObj();
					responseMessage = sMsg;
				}
			} catch (Exception e)
			{
				// On any exception responseHandler gets message 5000 and fMsg is returned
				// unchanged.
				responseHandler.sendEmptyMessage(5000);
				e.printStackTrace();
			}
			return responseMessage;
		}
	};

	/**
	 * Sends the edited fields for bepChildId; on success the caller receives them through the
	 * result intent.
	 */
	private ExecuteListener editChildListener = new ExecuteListener()
	{
		@Override
		public void onPrepare(Message msg)
		{
			showSubmittingDialog(null);
		}

		@Override
		public void onSuccess(Message msg)
		{
			closeSubmittingDialog();
			ToastUtil.showToast(app, getString(R.string.edit_user_info_success));
			Intent data = new Intent();
			// The result and the stored preferences use the activity's own field values, not the
			// server's reply; "updataChild" set to "1" marks the result as an update.
			data.putExtra("childBirthday", birthday);
			data.putExtra("childNickName", nickname);
			data.putExtra("childSex", sex);
			data.putExtra("updataChild","1");
			prefManager.setChildBirthday(birthday);
			prefManager.setChildNickname(nickname);
			setResult(RESULT_OK, data);
			finish();
		}

		@Override
		public void onFailure(Message msg)
		{

		}

		@Override
		public void onComplete(Message msg)
		{
			closeSubmittingDialog();
		}

		@Override
		public Message onExecuteInBackground(Message fMsg, Message sMsg,
				Message eMsg)
		{
			Message responseMessage = fMsg;
			try
			{
				// Unlike the create path, fMsg.obj is never set here, so a failed edit produces no
				// message.
				BaseResponse<CreateChild> response = taskCommand.editChild(
						bepChildId, nickname,
						sex, birthday);
				if (ResponseStateUtil.checkResponse(response,
						responseHandler))
				{
					sMsg.obj = response.getReturnObj();
					responseMessage = sMsg;
				}
			} catch (Exception e)
			{
				responseHandler.sendEmptyMessage(5000);
				e.printStackTrace();
			}
			return responseMessage;
		}
	};

	/*********
	 * 设置jpushId，用于推送
	 *************/
	private void setJPushAlias(LoginResponseData data)
	{
		// Registers the user id as the push alias, together with a single "login" tag.
		Set<String> tags = new HashSet<String>();
		tags.add("login");
		JPushInterface.setAliasAndTags(this,
				data.getBepUserId(), tags);
	}
	/*********
	 * 回收
	 *************/
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Stops any running submit task and cancels the dialog when the activity is destroyed.
		stopAsyncTask();
		if (birthdayDialog != null)
		{
			birthdayDialog.cancel();
			birthdayDialog = null;
		}
	}

}
