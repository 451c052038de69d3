/*
 * Lets the user pick a cover image from the file paths passed in the "imageList" extra. The first
 * path starts selected and is shown as a square preview the width of the screen, while the
 * horizontal list shows every image with its check flag. Tapping a different item moves the check,
 * updates the chosen path and reloads the preview through Glide. The complete action returns the
 * chosen path as "imageFilePath" with RESULT_OK.
 */
package com.garlero.baby.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.InjectView;

import com.garlero.baby.R;
import com.garlero.baby.adapter.VideoImageListAdapter;
import com.garlero.baby.vo.SelectImageVo;
import com.garlero.baby.widget.HorizontalListView;
import com.garlero.baby.widget.TitleActionBar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SelectVideoImageActivity extends BaseActivity {

    @InjectView(R.id.iv_image_show)
    ImageView iv_image_show;
    @InjectView(R.id.lv_image)
    HorizontalListView lv_image;
    /**
     * Only images[selectedIndex] has its check flag set, and selectedImagePath is that item's
     * path; the item click listener keeps the three in step.
     */
    private List<SelectImageVo> images;
    private VideoImageListAdapter imageAdapter;
    private int selectedIndex = 0;
    private String selectedImagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        ArrayList<String> list = intent.getStringArrayListExtra("imageList");
        images = new ArrayList<>();
        // Reads index 0, so the extra must hold at least one path, matching the starting
        // selectedIndex of 0.
        selectedImagePath = list.get(0);
        for (int i = 0; i < list.size(); i++) {
            SelectImageVo vo = new SelectImageVo(false, list.get(i));
            images.add(vo);
        }
        images.get(selectedIndex).setCheck(true);

        initTitleAction();
        initPreviewAndList();
        setupItemClickListener();
    }

    private void initTitleAction() {
        // The complete action returns whatever path is selected at that moment, which is the first
        // image if no item was tapped.
        getTitleActionBar().addAction(new TitleActionBar.ActionItem(getString(R.string.complete), new TitleActionBar.Action() {
            @Override
            public void action(View view) {
                Intent intent = new Intent();
                intent.putExtra("imageFilePath", selectedImagePath);
                setResult(RESULT_OK, intent);
                // Records an analytics event before closing the screen.
                MobclickAgent.onEvent(SelectVideoImageActivity.this, "fabu_edit_cover");
                finish();
            }
        }));
    }

    private void initPreviewAndList() {
        iv_image_show.setLayoutParams(createPreviewParams());
        loadPreviewImage();
        imageAdapter = new VideoImageListAdapter(this, images);
        lv_image.setAdapter(imageAdapter);
        imageAdapter.notifyDataSetChanged();
    }

    private void loadPreviewImage() {
        // DiskCacheStrategy.NONE keeps Glide from writing the preview to its disk cache.
        Glide.with(this)
                .load(selectedImagePath)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(iv_image_show);
    }

    private RelativeLayout.LayoutParams createPreviewParams() {

        // Uses the screen width for both dimensions, so the preview is always square.
        return new RelativeLayout.LayoutParams(com.garlero.baby.utils.Utils.getScreenWidth(), com.garlero.baby.utils.Utils.getScreenWidth());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_video_image;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.choose_cover_title);
    }

    private void setupItemClickListener() {
        lv_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the current item does nothing; otherwise the old item is unchecked
                // before selectedIndex moves to the new position.
                if (position != selectedIndex) {
                    images.get(selectedIndex).setCheck(false);
                    images.get(position).setCheck(true);
                    imageAdapter.notifyDataSetChanged();
                    selectedIndex = position;
                    selectedImagePath = images.get(selectedIndex).getImagePath();
                    loadPreviewImage();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears Glide's in-memory cache when the screen closes.
        Glide.get(this).clearMemory();
    }
}
