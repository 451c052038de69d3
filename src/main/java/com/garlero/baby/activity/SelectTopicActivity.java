/*
 * Lets the user pick a topic tag, either by tapping one from a server-loaded grid or by typing
 * their own, and returns it to the caller as the "tag" extra with RESULT_OK. Topics load at
 * creation when a network is available; otherwise the error view shows, and tapping it retries.
 * The text watcher switches the button label between cancel and commit depending on whether the
 * input has text, and commitTopic decides what to do by comparing that label.
 */
package com.garlero.baby.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import com.garlero.baby.R;
import com.garlero.baby.adapter.TopicGridViewAdapter;
import com.garlero.baby.async.ExecuteListener;
import com.garlero.baby.utils.LogUtil;
import com.garlero.baby.utils.NetworkUtil;
import com.garlero.baby.utils.ResponseStateUtil;
import com.garlero.baby.vo.BaseResponse;
import com.garlero.baby.vo.ChooseTopicListVo;
import com.garlero.baby.vo.TopicListResponse;

import java.util.ArrayList;
import java.util.List;

public class SelectTopicActivity extends BaseActivity {


    @InjectView(R.id.tag_topic_all)
    GridView tag_topic_all;
    @InjectView(R.id.et_topic)
    EditText etTopic;
    @InjectView(R.id.tv_commit_topic)
    TextView cancelTopic;
    /**
     * Replaced by the server list on each successful load; the grid's item positions index into
     * it, so it must stay the same list the adapter was built from.
     */
    private List<ChooseTopicListVo> topics = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        clearGridSelector();
        bindTopicListeners();
        if(NetworkUtil.isNetworkAvailable(this)){
            startAsyncTask(loadTopicsListener, null);
        }else{
            showErrorView();
        }

    }

    @Override
    public boolean isActionBarVisible() {
        return false;
    }

    /**
     * A transparent selector removes the grid's tap highlight.
     */
    private void  clearGridSelector(){
        tag_topic_all.setSelector(new ColorDrawable(getResources().getColor(R.color.transparent_default)));
    }

    private void bindTopicListeners(){
        etTopic.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                LogUtil.log("afterTextChanged",editable.toString());

                // An empty input makes the button read cancel, so commitTopic will close without a
                // result.
                if(TextUtils.isEmpty(editable.toString())){
                    cancelTopic.setText(getString(R.string.cancel));
                }else{
                    cancelTopic.setText(getString(R.string.commit));
                }
            }
        });
        tag_topic_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap sets the result and closes the screen at once.
                ChooseTopicListVo vo=(ChooseTopicListVo)topics.get(position);
                setResultTag(vo.getTitle());
                finish();
            }
        });
        layout_error_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(NetworkUtil.isNetworkAvailable(SelectTopicActivity.this)){
                    startAsyncTask(loadTopicsListener,null);
                }else{
                    showErrorView();
                }
            }
        });
    }
    private void setResultTag(String tag){
        Intent intent=new Intent();
        intent.putExtra("tag",tag);
        setResult(RESULT_OK,intent);
    }
    private ExecuteListener loadTopicsListener=new ExecuteListener() {
        @Override
        public void onPrepare(Message prepareMsg) {
            showLoadingView();
        }

        @Override
        public void onSuccess(Message msg) {
            hidnErrorView();
            TopicListResponse data=(TopicListResponse)msg.obj;
            // Each successful load builds a new adapter over the new list, so the positions used
            // in item clicks match what is shown.
            topics=data.getObjList();
            TopicGridViewAdapter adapter=new TopicGridViewAdapter(SelectTopicActivity.this,topics);
            tag_topic_all.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFailure(Message prepareMsg) {
            showErrorView();
        }

        @Override
        public Message onExecuteInBackground(Message prepareMsg, Message msg, Message failureMsg) {
            try {
                BaseResponse<TopicListResponse> baseRes = taskCommand.findNewTopics();

                // msg.obj is set only after checkResponse accepts the response, so onSuccess
                // always receives a TopicListResponse.
                if (ResponseStateUtil.checkResponse(baseRes, responseHandler)) {
                    msg.obj = baseRes.getReturnObj();
                    return msg;
                }
            } catch (Exception e) {
                responseHandler.sendEmptyMessage(5000);
                e.printStackTrace();
            }
            return prepareMsg;
        }

        @Override
        public void onComplete(Message msg) {
            hidnLoadingView();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_topic;
    }

    /**
     * Returns null; isActionBarVisible already hides the action bar.
     */
    @Override
    public String getTitleText() {
        return null;
    }
    @OnClick(R.id.tv_commit_topic)
    void commitTopic(){
        // When the label is not the commit text, the screen closes without setting a result.
        // Otherwise the typed text is wrapped in '#', so "sleep" is returned as "#sleep#".
        if(!getString(R.string.commit).equals(cancelTopic.getText().toString())){
            KeyboardUtil.hideKeyboard(etTopic);
            finish();
        }else{
            setResultTag("#"+etTopic.getText().toString()+"#");
            KeyboardUtil.hideKeyboard(etTopic);
            finish();
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
