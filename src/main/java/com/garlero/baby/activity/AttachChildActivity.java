/*
 * Lets the user link a child account by scanning a QR code and choosing a relation. Tapping the QR
 * row opens CaptureActivity, and a scan result made only of digits is kept in qrCode. loadListener
 * then fetches that child in the background and shows its name and icon. A pick in the wheel
 * dialog fills relation, and the request row starts sendListener, which sends qrCode and relation
 * and hands the child's details back to the caller as the activity result. qrCode, relation and
 * childInfo are fields shared by the click handlers and both listeners.
 */
package com.garlero.baby.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.garlero.baby.R;
import com.garlero.baby.async.ExecuteListener;
import com.garlero.baby.qr.CaptureActivity;
import com.garlero.baby.utils.NetworkUtil;
import com.garlero.baby.utils.ResponseStateUtil;
import com.garlero.baby.utils.Utils;
import com.garlero.baby.vo.BabyCenterData;
import com.garlero.baby.vo.BaseResponse;
import com.garlero.baby.widget.wheel.SelectDataListener;
import com.garlero.baby.widget.wheel.SingleLineWheelDialog;
import com.bumptech.glide.Glide;

public class AttachChildActivity extends BaseActivity {

    @InjectView(R.id.layout_content)
    LinearLayout           layout_content;
    @InjectView(R.id.ivUserIcon)
    ImageView              ivUserIcon;
    @InjectView(R.id.tvUserName)
    TextView               tvUserName;
    @InjectView(R.id.tv_child_relation)
    TextView               tv_child_relation;
    @InjectView(R.id.ll_child_QR)
    RelativeLayout         ll_child_QR;

    /**
     * Set only in loadListener's onSuccess, and read later by sendListener's onSuccess to build
     * the result intent.
     */
    BabyCenterData childInfo;
    /**
     * Holds the digits from the last accepted scan, and both background calls read it.
     */
    String                                  qrCode;
    /**
     * Stays null until a relation is picked in the dialog; sendRequest will not start the send
     * while it is null or empty.
     */
    String                                  relation;

    /**
     * Fetches the child for qrCode. When the response passes, the background step puts the
     * returned object in success.obj and returns success; otherwise it returns the incoming
     * message.
     */
    private ExecuteListener                 loadListener = new ExecuteListener() {

                                                             @Override
                                                             public void onSuccess(Message msg) {
                                                                 // This cast relies on obj being the BabyCenterData
                                                                 // that onExecuteInBackground stored from loadChild's
                                                                 // response.
                                                                 childInfo = (BabyCenterData) msg.obj;
                                                                 hidnLoadingView();
                                                                 // onCreate hides the content, so it becomes visible
                                                                 // only after a child has loaded.
                                                                 layout_content.setVisibility(View.VISIBLE);
                                                                 tvUserName.setText(childInfo.getChildName());
                                                                 // The default head image is shown until the icon URL
                                                                 // finishes loading, and also if no icon is found.
                                                                 Glide.with(AttachChildActivity.this).load(childInfo.getIconUrl()).placeholder(R.mipmap.user_head_default).into(ivUserIcon);
                                                             }

                                                             @Override
                                                             public void onPrepare(Message message) {
                                                                 showLoadingView();
                                                             }

                                                             @Override
                                                             public void onFailure(Message msg) {
                                                                 hidnLoadingView();
                                                             }

                                                             @Override
                                                             public void onComplete(Message msg) {
                                                             }

                                                             @Override
                                                             public Message onExecuteInBackground(Message in, Message success, Message fail) {
                                                                 try {
                                                                     BaseResponse<BabyCenterData> response = taskCommand.loadChild(qrCode);
                                                                     // checkResponse also receives responseHandler. If it
                                                                     // rejects the response, execution falls through to
                                                                     // return the incoming message instead of success.
                                                                     if (ResponseStateUtil.checkResponse(response, responseHandler)) {
                                                                         success.obj = response.getReturnObj();
                                                                         return success;
                                                                     }
                                                                 } catch (Exception e) {
                                                                     // Any exception thrown by the call sends the empty
                                                                     // message 600 to responseHandler and then falls
                                                                     // through to return the incoming message.
                                                                     responseHandler.sendEmptyMessage(600);
                                                                     e.printStackTrace();
                                                                 }
                                                                 return in;
                                                             }
                                                         };

    /**
     * Sends the link request for the scanned child using the chosen relation, and on success
     * closes the screen with the child's details.
     */
    private ExecuteListener sendListener = new ExecuteListener() {

                                              @Override
                                              public void onSuccess(Message msg) {
                                                  Toast.makeText(app, "发送成功", Toast.LENGTH_SHORT).show();
                                                  // The result carries the fields of the loaded
                                                  // childInfo. The key age holds the birthday value,
                                                  // and gender is the converted form of the sex code
                                                  // from Utils.codeToGender.
                                                  Intent intent = new Intent();
                                                  intent.putExtra("babyIcon", childInfo.getIconUrl());
                                                  intent.putExtra("age", childInfo.getBirthday());
                                                  intent.putExtra("nickName", childInfo.getChildName());
                                                  intent.putExtra("gender", Utils.codeToGender(childInfo.getChildSex()));
                                                  intent.putExtra("bepChildId", childInfo.getBepChildId());
                                                  // setResult comes before finish so the caller
                                                  // receives RESULT_OK together with this intent.
                                                  setResult(RESULT_OK, intent);
                                                  finish();
                                              }

                                              @Override
                                              public void onPrepare(Message message) {
                                                  showLoadingView();
                                              }

                                              @Override
                                              public void onFailure(Message msg) {
                                                  hidnLoadingView();
                                              }

                                              @Override
                                              public void onComplete(Message msg) {
                                              }

                                              @Override
                                              public Message onExecuteInBackground(Message in, Message success, Message fail) {
                                                  try {
                                                      // This is a raw BaseResponse. Its returnObj is put
                                                      // in success.obj, but onSuccess builds its result
                                                      // from childInfo and does not use that object.
                                                      BaseResponse response = taskCommand.relateFamily(qrCode, relation);
                                                      if (ResponseStateUtil.checkResponse(response, responseHandler)) {
                                                          success.obj = response.getReturnObj();
                                                          return success;
                                                      }
                                                  } catch (Exception e) {
                                                      responseHandler.sendEmptyMessage(600);
                                                      e.printStackTrace();
                                                  }
                                                  return in;
                                              }
                                          };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Content stays hidden until a child is loaded. layout_content is read straight after
        // super.onCreate, so the field must already be bound at this point.
        layout_content.setVisibility(View.GONE);
        getIntent().getStringExtra("");

    }

    @OnClick(R.id.ll_child_QR)
    void scanChildQRcode() {
        // onActivityResult matches request code 1 to pick out the result of this scan.
        goToWithNoDataForResult(CaptureActivity.class, 1);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancelled scan, is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    String result = data.getStringExtra("captureResult");
                    // Only a digit string starts a load. For example, "12345" is stored and
                    // fetched, while "ab12" shows a toast and leaves qrCode unchanged.
                    if (isDigitsOnly(result)) {
                        qrCode = result;
                        // qrCode is assigned before the task starts because the background step
                        // reads the field, not a parameter.
                        startAsyncTask(loadListener, null);
                    } else {
                        Toast.makeText(app, "无法识别此二维码", Toast.LENGTH_SHORT).show();
                    }
                    break;

                default:
                    break;
            }
        }
    }



    private boolean isDigitsOnly(String code) {
        // The pattern is anchored and uses *, which allows zero digits, so an empty string also
        // counts as digits only.
        return code.matches("^[0-9]*$");
    }

    @OnClick(R.id.layout_request)
    void sendRequest(View view) {
        // TextUtils.isEmpty is true for both null and "", so no request is sent until a relation
        // has been picked.
        if (TextUtils.isEmpty(relation)) {
            Toast.makeText(app, "请选择与萌娃关系", Toast.LENGTH_SHORT).show();
        } else {
            startAsyncTask(sendListener, null);
        }
    }



    @Override
    public int getLayoutId() {
        return R.layout.activity_attach_child;
    }

    @Override
    public String getTitleText() {
        return "关联萌娃账号";
    }

    @OnClick(R.id.layout_relation)
    void updateRelation(View view) {
        SingleLineWheelDialog dialog = new SingleLineWheelDialog(this);
        // Fills the wheel from the array resource relation_with_child, with a title and a default
        // item preselected.
        dialog.setData("关系", R.array.relation_with_child, "爸爸");
        dialog.setSelectDataListener(new SelectDataListener() {
            @Override
            public void onDataSelected(String selectItem, int index) {
                // A pick is kept only while the network is available. Otherwise both relation and
                // the label stay as they were, and no message is shown.
                if (NetworkUtil.isNetworkAvailable(app)) {
                    relation = selectItem;
                    tv_child_relation.setText(selectItem);
                }
            }
        });
        dialog.show();
    }

}
