/*
 * Shows locally saved video drafts in a list that loads 20 at a time from VideoDraftHelper as the
 * user scrolls. Tapping a draft reopens it in PublishVideoActivity by its id. A long press opens
 * one shared confirmation dialog, which deletes the draft's database row and its file in the app's
 * external files directory. After a delete the activity sets result code 102 for its caller.
 * draftList is the single list that the adapter, paging and deletion all share.
 */
package com.garlero.baby.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.InjectView;

import com.garlero.baby.R;
import com.garlero.baby.adapter.DraftBoxListAdapter;
import com.garlero.baby.utils.FileUtil;
import com.garlero.baby.utils.LogUtil;
import com.garlero.baby.utils.ToastUtil;
import com.garlero.baby.utils.sql.VideoDraftHelper;
import com.garlero.baby.vo.VideoDraftVo;
import com.hl.ui.refresh.PullToRefreshBase;
import com.hl.ui.refresh.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DraftBoxActivity extends BaseActivity {

    @InjectView(R.id.lv_funs)
    PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    /**
     * Paging uses this list's size as the next offset, so it must stay in step with the rows in
     * the database.
     */
    private List<VideoDraftVo> draftList;
    private DraftBoxListAdapter draftAdapter;
    private AlertDialog deleteDialog;
    // position of the draft the reused delete dialog acts on
    private int deletePosition;

    private VideoDraftHelper draftHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initList();
        initListeners();
    }

    private void initList() {
        draftHelper = new VideoDraftHelper(this);
        // Loads the first page of 20 drafts, starting at offset 0.
        draftList = draftHelper.queryDraftPage(20, 0);

        listView = pullToRefreshListView.getRefreshableView();
        draftAdapter = new DraftBoxListAdapter(this, draftList);
        //hide footer line divider
        listView.setFooterDividersEnabled(false);
        listView.setOverscrollFooter(getResources().getDrawable(R.color.transparent_default));
        listView.setAdapter(draftAdapter);
        listView.setDivider(new ColorDrawable(0x00000000));//去掉listview分割线
        LogUtil.debug("dataList", "dataList.size()==" + draftList.size());
        //一开始数据<20 没有加载更多数据
        pullToRefreshListView.setHasMoreData(!draftList.isEmpty() && draftList.size() >= 20);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_funs;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.draft_box);
    }

    private void initListeners(){
        // Only scroll-to-bottom loading is enabled; both pull gestures are turned off, so the
        // empty pull-down callback never does any work.
        pullToRefreshListView.setScrollLoadEnabled(true);
        pullToRefreshListView.setPullLoadEnabled(false);
        pullToRefreshListView.setPullRefreshEnabled(false);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            	// Asks for the next 20 starting at the current count. With 45 drafts, for example,
            	// the offsets are 0, 20 and 40; the last page returns 5, which switches loading
            	// more off.
            	ArrayList<VideoDraftVo> list=draftHelper.queryDraftPage(20, draftList.size());
            	pullToRefreshListView.onPullUpRefreshComplete();
            	pullToRefreshListView.setHasMoreData(!list.isEmpty()&&list.size()>=20);
            	draftList.addAll(list);
            	draftAdapter.notifyDataSetChanged();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(DraftBoxActivity.this, PublishVideoActivity.class);
                intent.putExtra("isDraft", true);
                // The draft is passed by its database id, not by its position, so
                // PublishVideoActivity loads it fresh.
                intent.putExtra("draftId", draftList.get(position).getId());
                startActivityWithAnimation_FromRightEnter(intent);
            }
        });

        //长按删除视频
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showDeleteDialog(position);
                return true;
            }
        });
        

        //没有草稿不能加载跟多
        if (!draftList.isEmpty() && draftList.size() >= 20) {
			pullToRefreshListView.setHasMoreData(true);
		} else {
			pullToRefreshListView.setHasMoreData(false);
		}
        // When there are no drafts at all, the list shows the no-drafts prompt as its empty view.
        if (draftList.isEmpty()) {
            setListEmptyView(draftList, listView, pullToRefreshListView, getString(R.string.no_draft_prompt));
        }
    }
    protected void showDeleteDialog(final int position) {
		LogUtil.debug("showDeleteItemDialog", "showDeleteItemDialog="+position);
		// The confirm listener is created only on the first call and captures that first position,
		// so it reads this field to act on the draft that was long-pressed most recently.
		deletePosition = position;
		if (deleteDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.delete_draft));
			builder.setPositiveButton(getString(R.string.commit),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which1) {
						    //删除数据库对应的草稿
                            draftHelper.deleteDraft(draftList.get(deletePosition).getId());
                            //删除草稿文件
                            File file=getDraftFile(draftList.get(deletePosition).getTime());
                            // The row is deleted even when the file is already gone; the file is
                            // only removed when it exists.
                            if(file.exists()){
                                FileUtil.deleteFile(file);
                            }
							dialog.dismiss();
							// The draft is removed from the list as well as the database, so the
							// list size still matches the next paging offset.
							draftList.remove(deletePosition);
							draftAdapter.notifyDataSetChanged();
							// UserCenterActivity refreshes its draft count on result 102
							setResult(102);
							ToastUtil.showToast(DraftBoxActivity.this,
									getString(R.string.delete_success));
							// 草稿没有了不能加载更多草稿
							if (draftList.isEmpty()) {
								pullToRefreshListView.setHasMoreData(false);
								setListEmptyView(
										draftList,
										listView,
										pullToRefreshListView,
										getString(R.string.no_draft_prompt));
							}

						}
					});
			builder.setNegativeButton(getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							dialog.dismiss();
						}
					});
			deleteDialog = builder.create();
		}
		// The check keeps a second long press from showing the dialog again while it is already
		// open.
		if (!deleteDialog.isShowing()) {

			deleteDialog.show();
		}
	}

    private File getDraftFile(String fileName){
        // Draft files live in the directory PublishVideoActivity copies them to, named by the
        // draft's time value.
        return new File(getExternalFilesDir(null).getAbsolutePath() + File.separator + fileName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (deleteDialog != null)
        {

            // Cancels the shared dialog on destroy so it does not outlive the activity.
            deleteDialog.cancel();
            deleteDialog = null;
        }
    }
}
