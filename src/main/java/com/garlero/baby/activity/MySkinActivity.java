/*
 * Lists stored skin packages in a two-column grid that loads more on scroll, with a built-in
 * default entry at index 0, and lets the user switch to or delete them. initGrid loads the first
 * rows from SkinHelper and marks the skin id saved in PrefUtils; setListeners adds paging and
 * makes this activity the adapter's ChangeSkinListener. The title action toggles the adapter's
 * edit mode, and leaving it with flagged items opens a confirm dialog that deletes them.
 * onSkinChanged applies a skin through SkinManager, then saves its id and re-marks the list.
 */
package com.garlero.baby.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.garlero.baby.BaseApplication;
import com.garlero.baby.R;
import com.garlero.baby.adapter.MySkinListAdapter;
import com.garlero.baby.utils.FileUtil;
import com.garlero.baby.utils.LogUtil;
import com.garlero.baby.utils.PxToDp;
import com.garlero.baby.utils.ToastUtil;
import com.garlero.baby.utils.sql.SkinHelper;
import com.garlero.baby.vo.SkinItem;
import com.garlero.baby.widget.TitleActionBar;
import com.hl.ui.refresh.PullToRefreshBase;
import com.hl.ui.refresh.PullToRefreshGridView;
import com.zhy.changeskin.SkinManager;
import com.zhy.changeskin.callback.ISkinChangingCallback;
import com.zhy.changeskin.utils.PrefUtils;

import java.util.ArrayList;

/**
 * 我的皮肤
 */
public class MySkinActivity extends BaseActivity implements MySkinListAdapter.ChangeSkinListener {

    @InjectView(R.id.mPullToRefreshView)
    PullToRefreshGridView mPullToRefreshView;

    private GridView gridView;
    private SkinHelper skinHelper;
    private MySkinListAdapter skinAdapter;
    /**
     * Shared by paging, the delete dialog and markDefaultSkin; after initGrid index 0 is the
     * default entry, so stored rows loaded equal size() - 1.
     */
    private ArrayList<SkinItem> skinItems;
    private ArrayList<SkinItem> selectedItems;
    private TextView titleActionText;
    /**
     * Built once by showDeleteDialog and reused; its confirm handler reads selectedItems at click
     * time, so reuse still acts on the current selection.
     */
    private AlertDialog deleteDialog;
    private PrefUtils prefUtils;
    /**
     * Bag id of the built-in entry; choosing it removes any applied skin instead of loading a
     * package.
     */
    private final String defaultSkinId = "-1";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initGrid uses mPullToRefreshView and creates skinAdapter, so it must run
        // after binding and before setListeners.
        initTitleAction();
        initGrid();
        setListeners();
    }

    private void initGrid() {
        mPullToRefreshView.setScrollLoadEnabled(true);
        mPullToRefreshView.setPullLoadEnabled(false);
        mPullToRefreshView.setPullRefreshEnabled(false);

        skinHelper = new SkinHelper(this);
        skinItems = skinHelper.querySkinPage(20, 0);
        selectedItems = new ArrayList<>();

        gridView = mPullToRefreshView.getRefreshableView();
        skinAdapter = new MySkinListAdapter(this, skinItems);
        gridView.setAdapter(skinAdapter);
        gridView.setNumColumns(2);
        gridView.setHorizontalSpacing(PxToDp.dpToPx(this, 10f));
        gridView.setVerticalSpacing(PxToDp.dpToPx(this, 10f));

        //默认的皮肤包
        SkinItem skinItem = new SkinItem(defaultSkinId, "默认", "", "", "", "", "");
        // Inserted after the query, so stored rows start at index 1 and the paging checks subtract
        // 1.
        skinItems.add(0, skinItem);

        prefUtils = new PrefUtils(BaseApplication.getContext());
        String currentSkinId = prefUtils.getCurrentSkinId();
        // Marks the entry whose bag id equals the saved id; a saved "-1" marks the default entry.
        markDefaultSkin(currentSkinId);

        // Paging stays on only after a full first page: 20 rows give 21 items and true, 12 rows
        // give 13 and false.
        mPullToRefreshView.setHasMoreData(skinItems.size() - 1 >= 20);
    }

    /**
     * The matching entry gets setDefaultSkin(0) and every other entry 1, so each call rewrites the
     * whole list's marks.
     */
    private void markDefaultSkin(String currentSkinId) {
        for (int i = 0; i < skinItems.size(); i++) {
            SkinItem skinItem = skinItems.get(i);
            if (currentSkinId.equals(skinItem.getBepSkinbagId())) {
                skinItem.setDefaultSkin(0);
            } else {
                skinItem.setDefaultSkin(1);
            }
        }
    }

    private void setListeners() {
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // The second argument skips the default entry: with 21 items loaded the next query
                // gets 20.
                ArrayList<SkinItem> skinItemList = skinHelper.querySkinPage(20, skinItems.size() - 1);
                mPullToRefreshView.onPullUpRefreshComplete();
                // A short page ends paging: 20 rows keep it on, 7 rows or none turn it off.
                mPullToRefreshView.setHasMoreData(!(skinItemList.isEmpty() || skinItemList.size() < 20));
                skinItems.addAll(skinItemList);
                skinAdapter.notifyDataSetChanged();

            }
        });

        skinAdapter.setChangeSkinListener(this);
    }

    private void initTitleAction() {
        TitleActionBar titleActionBar = getTitleActionBar();
        TitleActionBar.ActionItem ai = new TitleActionBar.ActionItem(getString(R.string.editor), new TitleActionBar.Action() {
            @Override
            public void action(View v) {
                boolean navigationMode = skinAdapter.isEditMode();
                if (navigationMode) {
                    // With nothing flagged the press just leaves edit mode; with flagged items the
                    // mode stays on until the dialog's confirm handler ends it.
                    collectSelectedItems();
                    if (selectedItems.isEmpty()) {
                        updateEditState(navigationMode);
                    } else {
                        showDeleteDialog();
                    }
                } else {
                    // A size of 1 means only the default entry is present, so there is nothing the
                    // user could delete.
                    if (skinItems.size() <= 1) {
                        ToastUtil.showToast(MySkinActivity.this, getString(R.string.no_delete_skin));
                    } else {
                        updateEditState(navigationMode);
                    }
                }
            }
        });
        titleActionText = (TextView) titleActionBar.addAction(ai);
    }

    /**
     * Takes the mode before the change: false enters edit mode with the complete label, true
     * leaves it with the editor label.
     */
    private void updateEditState(boolean navigationMode) {
        if (!navigationMode) {
            titleActionText.setText(getString(R.string.complete));
        } else {
            titleActionText.setText(getString(R.string.editor));
        }
        skinAdapter.setEditMode(!navigationMode);
        skinAdapter.notifyDataSetChanged();
    }

    private void collectSelectedItems() {
        selectedItems.clear();
        int size = skinItems.size();
        for (int i = 0; i < size; i++) {
            SkinItem skinItem = skinItems.get(i);
            if (skinItem.isNeedDelete()) {
                selectedItems.add(skinItem);
            }
        }
    }

    protected void showDeleteDialog() {
        if (deleteDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.delete_skin));
            builder.setPositiveButton(getString(R.string.commit), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Each selected item leaves the list, then its database row by bag id, then
                    // its file; the file result is only logged.
                    int count = selectedItems.size();
                    for (int i = 0; i < count; i++) {
                        SkinItem item = selectedItems.get(i);
                        skinItems.remove(item);
                        skinHelper.deleteSkin(item.getBepSkinbagId());
                        LogUtil.debug("删除皮肤包", "=====" + FileUtil.deleteFile(item.getLocationPath()));
                    }
                    // Edit mode is still on here, so passing true turns it off and refreshes the
                    // grid with the removed items gone.
                    updateEditState(skinAdapter.isEditMode());
                    dialog.dismiss();
                }
            });

            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            deleteDialog = builder.create();
        }
        if (!deleteDialog.isShowing()) {
            deleteDialog.show();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_skin;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.my_skin_title);
    }


    @Override
    public void onSkinChanged(final String bagId) {
        // The default entry needs no package: any applied skin is removed and the id saved at
        // once, with no callback.
        if (defaultSkinId.equals(bagId)) {
            SkinManager.getInstance().removeAnySkin();
            prefUtils.putCurrentSkinId(defaultSkinId);
            markDefaultSkin(bagId);
            skinAdapter.notifyDataSetChanged();
        } else {
            // The package path comes from the database row, not from the list entry; a missing row
            // stops here with a failure toast.
            SkinItem skinItem = skinHelper.findSkinByBagId(bagId);
            if (skinItem == null) {
                ToastUtil.showToast(MySkinActivity.this, "换肤失败");
                return;
            }
            String locationPath = skinItem.getLocationPath();
            // The id is saved and the marks moved only in onComplete, so a failed change leaves
            // the previous skin marked.
            SkinManager.getInstance().changeSkin(locationPath, "com.lgy.skin.skinlibrary", new ISkinChangingCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onError(Exception e) {
                    Toast.makeText(MySkinActivity.this, "换肤失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onComplete() {
                    Toast.makeText(MySkinActivity.this, "换肤成功", Toast.LENGTH_SHORT).show();
                    prefUtils.putCurrentSkinId(bagId);
                    markDefaultSkin(bagId);
                    skinAdapter.notifyDataSetChanged();
                }
            });
        }
    }
}
