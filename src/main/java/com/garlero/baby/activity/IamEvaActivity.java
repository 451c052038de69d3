/*
 * Lets the user pick their relationship to the child and submit it. onCreate highlights one of
 * three options from the relation extra, and the three click handlers restyle the options and
 * update the shared relation field. The title-bar commit action sends relation to the server on a
 * background task. On success the activity returns relation to its caller as a result and
 * finishes.
 */
package com.garlero.baby.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.garlero.baby.R;
import com.garlero.baby.async.ExecuteListener;
import com.garlero.baby.utils.NetworkUtil;
import com.garlero.baby.utils.ResponseStateUtil;
import com.garlero.baby.utils.ToastUtil;
import com.garlero.baby.vo.BaseResponse;
import com.garlero.baby.widget.TitleActionBar;
import com.garlero.baby.widget.wheel.SelectDataListener;
import com.garlero.baby.widget.wheel.SingleLineWheelDialog;

public class IamEvaActivity extends BaseActivity {

    @InjectView(R.id.tv_father)
    TextView tv_father;
    @InjectView(R.id.tv_mother)
    TextView tv_mother;
    @InjectView(R.id.tv_other)
    TextView tv_other;

    /**
     * Created on the first tap of the third option and reused after that; cancelled and cleared in
     * onDestroy.
     */
    private SingleLineWheelDialog relationDialog;
    /**
     * Current choice, shared by the handlers, the wheel dialog listener and the submit task; it
     * starts as the relation extra, which may be null.
     */
    private String relation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTitleBar();

        if(getIntent() != null){
            relation = getIntent().getStringExtra("relation");
            // The literal is compared first, so a null extra is handled: null or any unmatched
            // value falls through to highlighting tv_other. Only the chosen option is restyled
            // here; the others keep their look from the layout.
            if("爸爸".equals(relation)){
                tv_father.setBackgroundResource(R.drawable.red_corners_stroke);
                tv_father.setTextColor(getResources().getColor(R.color.wheel_red_default));
            }else if("妈妈".equals(relation)){
                tv_mother.setBackgroundResource(R.drawable.red_corners_stroke);
                tv_mother.setTextColor(getResources().getColor(R.color.wheel_red_default));
            }else{
                tv_other.setBackgroundResource(R.drawable.red_corners_stroke);
                tv_other.setTextColor(getResources().getColor(R.color.wheel_red_default));
            }
        }
    }

    private void setupTitleBar() {
        getTitleActionBar().addAction(new TitleActionBar.ActionItem(getString(R.string.commit), new TitleActionBar.Action() {
            @Override
            public void action(View view) {
                // Without network the tap does nothing; with network, an empty or null relation
                // shows a prompt instead of submitting.
                if (NetworkUtil.isNetworkAvailable(app)) {
                    if(TextUtils.isEmpty(relation)){
                        ToastUtil.showToast(app, getString(R.string.choose_relation));
                    }else {
                        startAsyncTask(submitListener, null);
                    }
                }
            }
        }));
    }

    @OnClick(R.id.tv_father)
    void selectFather(){
        // The stored value is the localized string resource, and that value is what gets submitted
        // and returned to the caller.
        relation = getString(R.string.father);
        tv_father.setBackgroundResource(R.drawable.red_corners_stroke);
        tv_father.setTextColor(getResources().getColor(R.color.wheel_red_default));
        tv_mother.setBackgroundResource(R.drawable.gray_corners_stroke);
        tv_mother.setTextColor(getResources().getColor(R.color.gray_default));
        tv_other.setBackgroundResource(R.drawable.gray_corners_stroke);
        tv_other.setTextColor(getResources().getColor(R.color.gray_default));
    }
    @OnClick(R.id.tv_mother)
    void selectMother(){
        relation = getString(R.string.mother);
        tv_father.setBackgroundResource(R.drawable.gray_corners_stroke);
        tv_father.setTextColor(getResources().getColor(R.color.gray_default));

        tv_mother.setBackgroundResource(R.drawable.red_corners_stroke);
        tv_mother.setTextColor(getResources().getColor(R.color.wheel_red_default));

        tv_other.setBackgroundResource(R.drawable.gray_corners_stroke);
        tv_other.setTextColor(getResources().getColor(R.color.gray_default));
    }
    @OnClick(R.id.tv_other)
    void selectOther(){
        // Unlike the other two handlers, this one leaves relation unchanged; the value is set only
        // when the wheel dialog reports a selection.
        tv_father.setBackgroundResource(R.drawable.gray_corners_stroke);
        tv_father.setTextColor(getResources().getColor(R.color.gray_default));
        tv_mother.setBackgroundResource(R.drawable.gray_corners_stroke);
        tv_mother.setTextColor(getResources().getColor(R.color.gray_default));
        tv_other.setBackgroundResource(R.drawable.red_corners_stroke);
        tv_other.setTextColor(getResources().getColor(R.color.wheel_red_default));

        if (relationDialog == null) {
            relationDialog = new SingleLineWheelDialog(this);
            // setData runs only when the dialog is first built, so its initial selection reflects
            // relation at that moment, not later changes.
            relationDialog.setData(getString(R.string.relationship), R.array.relation_with_child, relation);
            relationDialog.setSelectDataListener(new SelectDataListener() {
                @Override
                public void onDataSelected(String data, int pos) {
                    // A selection made while offline is ignored, and relation keeps its previous
                    // value.
                    if (NetworkUtil.isNetworkAvailable(app)) {
                        relation = data;
                    }
                }
            });
        }
        relationDialog.show();
    }

    private ExecuteListener submitListener = new ExecuteListener() {

        @Override
        public void onPrepare(Message msg) {
            showSubmittingDialog(null);
        }

        @Override
        public Message onExecuteInBackground(Message sourceMsg, Message newMsg, Message errorMsg) {
            // Sends the child id from prefManager with relation; on an accepted response the
            // return object goes into newMsg, otherwise sourceMsg is returned in place of newMsg.
            try {
                Object object = null;
                BaseResponse response =
                        taskCommand.updateRelationshipName(prefManager.getChildId(), relation);
                if (ResponseStateUtil.checkResponse(response, responseHandler)) {
                    object = response.getReturnObj();
                    newMsg.obj = object;
                } else {
                    newMsg = sourceMsg;
                }
            } catch (Exception e) {
                // Any exception posts an empty message with code 5000 to responseHandler before
                // sourceMsg is returned.
                responseHandler.sendEmptyMessage(5000);
                e.printStackTrace();
                newMsg = sourceMsg;
            }

            return newMsg;
        }

        @Override
        public void onSuccess(Message msg) {
            closeSubmittingDialog();
            ToastUtil.showToast(app, getString(R.string.updata_success));
            Intent intent = new Intent();
            // The caller receives the submitted relation plus the flag isUpdataRelation set to the
            // string 2.
            intent.putExtra("relation", relation);
            intent.putExtra("isUpdataRelation", "2");
            setResult(Activity.RESULT_OK,intent);
            finish();
        }

        @Override
        public void onFailure(Message msg) {
        }

        @Override
        public void onComplete(Message msg) {
            closeSubmittingDialog();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_iam_eva;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.I_am_of_eva);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any pending submit and dismisses the wheel dialog so neither outlives the
        // activity.
        stopAsyncTask();
        if (relationDialog != null) {
            relationDialog.cancel();
            relationDialog = null;
        }
    }
}
