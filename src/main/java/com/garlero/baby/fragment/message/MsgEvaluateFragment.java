package com.garlero.baby.fragment.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.InjectView;

import com.garlero.baby.R;
import com.garlero.baby.activity.VideoDetailActivity;
import com.garlero.baby.adapter.MsgEvaluateListAdapter;
import com.garlero.baby.async.ExecuteListener;
import com.garlero.baby.fragment.BaseFragment;
import com.garlero.baby.utils.NetworkUtil;
import com.garlero.baby.utils.ResponseStateUtil;
import com.garlero.baby.vo.BaseResponse;
import com.garlero.baby.vo.MsgCommentItem;
import com.garlero.baby.vo.MsgEvaluateListResponseData;
import com.hl.ui.refresh.PullToRefreshBase;
import com.hl.ui.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of evaluation messages. Pull-down reloads page 1, and scrolling to the end loads the
 * next page.
 */
public class MsgEvaluateFragment extends BaseFragment {
    ListView listView;

    @InjectView(R.id.mPullToRefreshView)
    PullToRefreshListView mPullToRefreshView;
    MsgEvaluateListAdapter adapter;

    List<MsgCommentItem> items = null;

    @Override
    public void initViews(Bundle bundle)
    {
        initPullToRefresh();
        bindListeners();
    }

    private void initPullToRefresh()
    {
        // Scroll-to-end loading is on and the pull-up gesture is off, so more pages load only by
        // scrolling.
        mPullToRefreshView.setScrollLoadEnabled(true);
        mPullToRefreshView.setPullLoadEnabled(false);
        mPullToRefreshView.setPullRefreshEnabled(true);

        listView = mPullToRefreshView.getRefreshableView();
        // The adapter is created only on the first page-1 success. When the view is rebuilt, the
        // existing adapter is attached again.
        if (adapter != null)
        {
            listView.setAdapter(adapter);
        }

    }

    private void bindListeners()
    {
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                if (NetworkUtil.isNetworkAvailable(activity))
                {
                    Message msg = new Message();
                    // arg1 carries the page number. A value of 1 means a fresh load that replaces
                    // the list.
                    msg.arg1 = 1;
                    executeTask(dataListener, msg);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                if (NetworkUtil.isNetworkAvailable(activity))
                {
                    Message msg = new Message();
                    // page holds the next page to request and advances only after a success that
                    // is not the last page.
                    msg.arg1 = page;
                    executeTask(dataListener, msg);
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                MsgCommentItem msgEvaluateItem = items.get(position);
                Intent intent = new Intent(activity, VideoDetailActivity.class);
                intent.putExtra("bepArticleId", msgEvaluateItem.getBepArticleId());
                intent.putExtra("videoType","0");
                startActivityFromRight(intent);
            }
        });
    }

    @Override
    public void loadData()
    {
        super.loadData();
        if (NetworkUtil.isNetworkAvailableWithToast(activity))
        {
            Message msg = new Message();
            msg.arg1 = 1;
            executeTask(dataListener, msg);
        }
    }

    public boolean isSupportLazyLoad()
    {
        return false;
    }

    ExecuteListener dataListener = new ExecuteListener()
    {

        @Override
        public void onPrepare(Message msg)
        {
            // The full loading indicator shows at most once per firstLoad flag. Later loads
            // rely on the pull-to-refresh indicators.
            if (firstLoad)
            {
                firstLoad = false;

                showLoading();
            }
        }

        @Override
        public void onSuccess(Message msg)
        {
            MsgEvaluateListResponseData obj = (MsgEvaluateListResponseData) msg.obj;

            // Page 1 resets paging. It creates the list and adapter on the first load, and
            // otherwise clears the same list so the adapter's reference stays valid.
            if (msg.arg1 == 1)
            {
                page = 1;
                if (items == null)
                {
                    items = new ArrayList<MsgCommentItem>();
                    adapter = new MsgEvaluateListAdapter(activity, items);
                    listView.setAdapter(adapter);
                } else
                {
                    items.clear();
                }
            }
            if (obj.getList() != null)
            {
                items.addAll(obj.getList());
            }
            // Closes whichever indicator started the request, chosen by arg1.
            if (msg.arg1 == 1)
            {
                mPullToRefreshView.onPullDownRefreshComplete();
            } else
            {
                mPullToRefreshView.onPullUpRefreshComplete();
            }
            listView.requestLayout();
            adapter.notifyDataSetChanged();
            // Example: page 1 loads with isEnd false, page becomes 2, and the next scroll requests
            // page 2.
            if (!obj.isEnd())
            {
                page += 1;
            }
            mPullToRefreshView.setHasMoreData(!obj.isEnd());
        }

        @Override
        public void onFailure(Message msg)
        {
            if (msg.arg1 == 1)
            {
                mPullToRefreshView.onPullDownRefreshComplete();
            } else
            {
                mPullToRefreshView.onPullUpRefreshComplete();
            }
        }

        @Override
        public void onComplete(Message msg)
        {
            hideLoading();
        }

        @Override
        public Message onExecuteInBackground(Message msgTemp, Message resultMsg, Message msg)
        {
            // Copies the page into both possible return messages so onSuccess and onFailure can tell
            // a refresh from a load-more.
            resultMsg.arg1 = msg.arg1;
            msgTemp.arg1 = msg.arg1;
            try
            {
                BaseResponse<MsgEvaluateListResponseData> response = taskCommand.findUnreadComments(msg.arg1, pageSize);
                if (ResponseStateUtil.checkResponse(response, handler))
                {
                    resultMsg.obj = response.getReturnObj();
                    return resultMsg;
                }

            } catch (Exception e)
            {
                // tell the handler that the request failed
                handler.sendEmptyMessage(600);
                e.printStackTrace();
            }

            // Returned when checkResponse fails or the request throws.
            return msgTemp;
        }
    };

    @Override
    public String getTitleText()
    {
        return null;
    }

    @Override
    public int getContentLayoutId()
    {
        return R.layout.fragment_listview;
    }
}
