/*
 * Lists skins in a two-column grid, with a normal mode and an edit mode for marking skins to
 * delete. bindViewHolder draws the thumbnail and the check icon for the current mode and, outside
 * edit mode, records the row whose getDefaultSkin() is 0 as the current skin. Thumbnail taps then
 * either toggle the delete mark, refusing it for the current skin, or report the chosen skin
 * through ChangeSkinListener. setEditMode redraws all rows only when the mode actually changes.
 */
package com.garlero.baby.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.InjectView;
import butterknife.OnClick;

import com.garlero.baby.R;
import com.garlero.baby.utils.PxToDp;
import com.garlero.baby.utils.ToastUtil;
import com.garlero.baby.utils.Utils;
import com.garlero.baby.vo.SkinItem;
import com.bumptech.glide.Glide;

import java.util.List;

public class MySkinListAdapter extends BaseCustomAdapter<SkinItem>{

  private boolean editMode = false;
  /**
   * Stays "-1" until a bind outside edit mode reaches a row whose getDefaultSkin() is 0;
   * onThumbnailClick compares skin ids against it.
   */
  private String currentSkinId = "-1";

  private ChangeSkinListener skinChangeListener;

  public MySkinListAdapter(Context context, List<SkinItem> items) {
    super(context, items);
  }

  @Override
  public int getLayoutId() {
    return R.layout.draft_box_item_layout;
  }

  @Override
  public BaseViewHolder createViewHolder(View parentView) {
    return new ViewHolder(parentView);
  }

  @Override
  public void bindViewHolder(BaseViewHolder holder, int position) {
    ViewHolder viewHolder = (ViewHolder) holder;
    ((ViewHolder) holder).setPosition(position);
    SkinItem item = getItem(position);
    Glide.with(getContext())
        .load(item.getSkinImgUrl())
        .into(viewHolder.ivThumbnails);

    // In edit mode every row shows its delete state, and for the current skin a second
    // setImageResource replaces that icon with red_dian.
    if(editMode){
      viewHolder.ivCheck.setVisibility(View.VISIBLE);
      if(item.isNeedDelete()){
        viewHolder.ivCheck.setImageResource(R.drawable.psd_no_bg);
      }else{
        viewHolder.ivCheck.setImageResource(R.drawable.psd_yes_bg);
      }
      if(item.getDefaultSkin() == 0){
        viewHolder.ivCheck.setImageResource(R.drawable.red_dian);
      }
    }else{
      // Binding is where the current skin is found, so currentSkinId is only as fresh as the last
      // bind outside edit mode.
      if(item.getDefaultSkin() == 0){
        currentSkinId = item.getBepSkinbagId();
        viewHolder.ivCheck.setVisibility(View.VISIBLE);
        viewHolder.ivCheck.setImageResource(R.drawable.psd_no_bg);
      }else{
        viewHolder.ivCheck.setVisibility(View.GONE);
      }
    }
  }

  public boolean isEditMode() {
    return editMode;
  }

  public void setEditMode(boolean editMode) {
    if(this.editMode != editMode){
      this.editMode = editMode;
      notifyDataSetChanged();
    }
  }

  public interface ChangeSkinListener{
    public void onSkinChanged(String skinId);
  }

  public void setChangeSkinListener(ChangeSkinListener listener){
    skinChangeListener = listener;
  }

  class ViewHolder extends BaseViewHolder{

    @InjectView(R.id.iv_skin_thumbnails)
    ImageView ivThumbnails;
    @InjectView(R.id.iv_check)
    ImageView ivCheck;
    private int position;

    public ViewHolder(final View itemView) {
      super(itemView);
      // Two columns across the screen width less 30 dp, each 1.78 times as tall as it is wide.
      // Example: 1080 px where 30 dp is 90 px gives (1080 - 90) / 2 = 495 px wide and (int) 881.1
      // = 881 px tall.
      int width = (Utils.getScreenWidth() - PxToDp.dpToPx(getContext(), 30)) / 2;
      // the computed params size the thumbnail
      ivThumbnails.setLayoutParams(new RelativeLayout.LayoutParams(width, (int)(width * 1.78)));
    }

    public int getPosition() {
      return position;
    }

    public void setPosition(int position) {
      this.position = position;
    }

    @OnClick(R.id.iv_skin_thumbnails)
    void onThumbnailClick(){
      SkinItem item = getItem(position);
      // In edit mode the current skin cannot be marked, and any other tap flips needDelete and
      // redraws. Outside edit mode, tapping the current skin or having no listener does nothing.
      if(editMode){
        if(item.getBepSkinbagId().equals(currentSkinId)){
          ToastUtil.showToast(getContext(), getContext().getString(R.string.not_delete_skin));
          return;
        }
        item.setNeedDelete(!item.isNeedDelete());
        notifyDataSetChanged();
      }else{
        if(item.getBepSkinbagId().equals(currentSkinId) || skinChangeListener == null){
            return;
        }
        skinChangeListener.onSkinChanged(item.getBepSkinbagId());
      }
    }

  }
}
